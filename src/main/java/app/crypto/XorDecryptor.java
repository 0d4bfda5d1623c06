package app.crypto;

import engine.Keystream;

import exceptions.CryptoException;

public class XorDecryptor implements ByteTransformer
{
    public Keystream keystream;
    
    public byte[] scratch;
    
    @Override
    public int transform(byte[] data, int offset, int length) throws CryptoException
    {
        // A negative length is rejected. A length of 0 returns 0 with data untouched.
        if (length < 0)
        {
            throw new CryptoException("invalid length specified to decrpyt data");
        }
        for (int i = offset; i < offset + length; ++i)
        {
            try
            {
                byte data1 = data[i];
                // & binds before ^, so only the keystream byte is masked. The cast keeps the low 8
                // bits.
                byte b = (byte) (data1 ^ keystream.nextByte() & 255);
                // The keystream is fed the input byte before that byte is overwritten.
                keystream.update(data1);
                data[i] = b;
            }
            catch (Exception e)
            {
                throw new CryptoException(e);
            }
        }
        return length;
    }
}
