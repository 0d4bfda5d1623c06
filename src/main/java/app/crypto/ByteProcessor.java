/*
 * Declares a step over a byte array range that returns an int.
 */
package app.crypto;

public interface ByteProcessor
{
    int process(byte[] data, int offset, int length);
}
