/*
 * Contract for writing an object's fields: each add call takes a field descriptor and a value,
 * returns a context, and may throw IOException.
 */
package encoding;

import java.io.IOException;

/** Context used to encode an object. */
public interface ObjectEncoderContext {

    ObjectEncoderContext addLong(FieldDescriptor desc, long object)
            throws IOException;

    ObjectEncoderContext addObject(FieldDescriptor desc, Object object)
            throws IOException;
}
