/*
 * Defines the metadata directory that holds a JPEG comment under a single tag, with its display
 * name and tag-name table.
 */
package metadata;

import java.util.HashMap;

import descriptors.SelectableDescriptor;
import tags.TagDirectory;

/**
 * Directory holding the JPEG comment tag.
 */
public class JpegCommentDirectory extends TagDirectory {
    public static final int TAG_COMMENT = 0;

    /**
     * A static map shared by every instance and returned directly by getTagNames; it is mutable,
     * so a change to it affects all instances.
     */
    public static final HashMap<Integer, String> tagNames = new HashMap<>();

    static {
        tagNames.put(JpegCommentDirectory.TAG_COMMENT, "JPEG Comment");
    }

    public JpegCommentDirectory() {
        setDescriptor(new SelectableDescriptor(this, 19));
    }

    @Override
    public String getDirectoryName() {
        return "JpegComment";
    }

    @Override
    public HashMap<Integer, String> getTagNames() {
        return tagNames;
    }
}
