/*
 * Declares a byte-range transform that returns an int and may throw ZipException.
 */
package app.crypto;

import net.lingala.zip4j.exception.ZipException;

public interface ByteTransformer
{
    int transform(byte[] data, int offset, int length) throws ZipException;
}
