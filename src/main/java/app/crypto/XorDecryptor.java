/*
 * Decrypts a byte range in place with a ZipCrypto keystream, one byte at a time, and returns the
 * length it was given.
 */
package app.crypto;

import net.lingala.zip4j.crypto.engine.ZipCryptoEngine;
import net.lingala.zip4j.exception.ZipException;

public class XorDecryptor implements ByteTransformer
{
    public ZipCryptoEngine keystream;
    
    public byte[] scratch;
    
    @Override
    public int transform(byte[] data, int offset, int length) throws ZipException
    {
        // A zero length passes and changes nothing; a negative length is rejected.
        if (length < 0)
        {
            throw new ZipException("invalid length specified to decrpyt data");
        }
        for (int i = offset; i < offset + length; ++i)
        {
            try
            {
                byte data1 = data[i];
                // & binds tighter than ^, so only the keystream byte is masked before the XOR.
                byte b = (byte) (data1 ^ keystream.decryptByte() & 255);
                // The keys are updated with the decrypted byte, as ZipCrypto requires.
                keystream.updateKeys(b);
                data[i] = b;
            }
            catch (Exception e)
            {
                throw new ZipException(e);
            }
        }
        return length;
    }
}
