/*
 * Encrypts a byte range in place in counter mode and feeds the resulting ciphertext to a MAC. For
 * each block of up to 16 bytes it updates counterBlock from blockIndex, encrypts that into
 * keystream, XORs the keystream over the data, then updates the MAC with those same bytes.
 * blockIndex carries over between calls, so the counter keeps advancing.
 */
package app.crypto;

import java.util.Objects;

import javax.crypto.Mac;

import hashing.MacHolder;

import engine.Cipher;

import exceptions.CryptoException;

import spans.SpansSerializer;

public class AesEncrypter implements ByteTransformer
{
    public byte[] key;
    
    public byte[] keystream;
    
    public byte[] counterBlock;
    
    public byte[] nonce;
    
    public MacHolder mac;
    
    public Cipher cipher;
    
    public boolean finished;
    
    public int blockIndex;
    
    public int currentBlockLength;
    
    @Override
    public int transform(byte[] data, int offset, int length) throws CryptoException
    {
        int k;
        int nextOffset;
        if (this.finished)
        {
            throw new CryptoException("AES Encrypter is in finished state (A non 16 byte block has already been passed to encrypter)");
        }
        // Only the last chunk may be short. A length of 40 runs blocks of 16, 16 and 8 and sets
        // finished, so any further call throws.
        if (length % 16 != 0)
        {
            this.finished = true;
        }
        for (k = offset; k < offset + length; k = nextOffset)
        {
            if (k + 16 <= length + offset)
            {
                this.currentBlockLength = 16;
            }
            else
            {
                this.currentBlockLength = offset + length - k;
            }
            nextOffset = k + 16;
            SpansSerializer.incrementCounter(this.counterBlock, this.blockIndex);
            this.cipher.encrypt(this.counterBlock, this.keystream);
            for (int j = 0; j < this.currentBlockLength; ++j)
            {
                data[k + j] ^= this.keystream[j];
            }
            // Updating after the XOR means the MAC covers the encrypted bytes.
            MacHolder macHolder = this.mac;
            Objects.requireNonNull(macHolder);
            try
            {
                ((Mac) macHolder.mac).update(data, k, this.currentBlockLength);
            }
            catch (IllegalStateException e)
            {
                throw new RuntimeException(e);
            }
            ++this.blockIndex;
        }
        return length;
    }
}
