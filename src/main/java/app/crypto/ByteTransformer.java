package app.crypto;

import exceptions.CryptoException;

/**
 * Changes data in place from offset for length bytes. Both implementations here return length.
 */
public interface ByteTransformer
{
    int transform(byte[] data, int offset, int length) throws CryptoException;
}
