/*
 * A field group for the "MP3" format. A static table maps numeric field ids 1 to 8 to display
 * names, and the constructor attaches a TagDescriptor bound to this group.
 */
package mp3info;

import java.util.HashMap;

import descriptors.TagDescriptor;
import metadata.FieldGroup;

public class Mp3Info extends FieldGroup {

    /**
     * Filled once in the static initializer. Every instance returns this same map from
     * getFieldNames, so a change to it affects all instances.
     */
    public static final HashMap<Integer, String> fieldNames = new HashMap<>();

    static {
        fieldNames.put(1, "ID");
        fieldNames.put(2, "Layer");
        fieldNames.put(3, "Bitrate");
        fieldNames.put(4, "Frequency");
        fieldNames.put(5, "Mode");
        fieldNames.put(6, "Emphasis Method");
        fieldNames.put(7, "Copyright");
        fieldNames.put(8, "Frame Size");
    }

    public Mp3Info() {
        this.setDescriptor(new TagDescriptor(this, 22));
    }

    @Override
    public HashMap<Integer, String> getFieldNames() {
        return fieldNames;
    }

    @Override
    public String getFormatName() {
        return "MP3";
    }

}
