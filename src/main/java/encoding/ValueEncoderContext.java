package encoding;

import java.io.IOException;

/** Context used to encode a value */
public interface ValueEncoderContext {

    /**
     * Returns a context so value writes can be chained.
     */
    public ValueEncoderContext addString(String string) throws IOException;

    public ValueEncoderContext addBoolean(boolean b) throws IOException;
}
