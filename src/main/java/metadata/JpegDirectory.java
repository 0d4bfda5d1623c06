/*
 * Declares tag ids for the frame properties of a JPEG image: compression type, data precision,
 * dimensions, component count and up to four component records. Each id maps to a display name in
 * a shared table, and the directory reports the name JPEG.
 */
package metadata;

import java.util.HashMap;

import descriptors.SelectableDescriptor;
import tags.TagDirectory;

/**
 * Directory of the tags describing a JPEG image.
 *
 * {@link JpegCommentDirectory} contains the {@link JpegCommentDirectory#TAG_COMMENT} tag
 */
public class JpegDirectory extends TagDirectory {

    /**
     * The ids are not sequential. Compression type is -3, precision 0, height 1, width 3,
     * component count 5, and components 1 to 4 are 6 to 9. Ids 2 and 4 have no name here.
     */
    public static final int TAG_COMPRESSION_TYPE = -3;
    public static final int TAG_DATA_PRECISION = 0;
    public static final int TAG_IMAGE_HEIGHT = 1;
    public static final int TAG_IMAGE_WIDTH = 3;
    public static final int TAG_COMPONENT_DATA_1 = 6;
    public static final int TAG_COMPONENT_DATA_2 = 7;
    public static final int TAG_COMPONENT_DATA_3 = 8;
    public static final int TAG_COMPONENT_DATA_4 = 9;
    public static final int TAG_NUMBER_OF_COMPONENT = 5;

    /**
     * A static map shared by all instances and returned directly by getTagNames, so an id missing
     * from it has no entry for any instance.
     */
    public static final HashMap<Integer, String> tagNames = new HashMap<>();

    static {
        // The insertion order does not matter; entries are looked up by id.
        tagNames.put(TAG_COMPRESSION_TYPE, "Compression Type");
        tagNames.put(TAG_DATA_PRECISION, "Data Precision");
        tagNames.put(TAG_IMAGE_WIDTH, "Image Width");
        tagNames.put(TAG_IMAGE_HEIGHT, "Image Height");
        tagNames.put(TAG_NUMBER_OF_COMPONENT, "Number of Components");
        tagNames.put(TAG_COMPONENT_DATA_1, "Component 1");
        tagNames.put(TAG_COMPONENT_DATA_2, "Component 2");
        tagNames.put(TAG_COMPONENT_DATA_3, "Component 3");
        tagNames.put(TAG_COMPONENT_DATA_4, "Component 4");
    }

    public JpegDirectory() {
        setDescriptor(new SelectableDescriptor(this, 20));
    }

    @Override
    public String getDirectoryName() {
        return "JPEG";
    }

    @Override
    public HashMap<Integer, String> getTagNames() {
        return tagNames;
    }
}
