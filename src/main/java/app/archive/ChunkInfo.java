/*
 * Mutable holder grouping a count, a timestamp and a raw byte payload.
 */
package app.archive;

public class ChunkInfo {
 public int count;
 public long timestamp;
 public byte[] payload;
}
