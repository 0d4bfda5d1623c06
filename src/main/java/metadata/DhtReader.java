/*
 * Parses the JPEG DHT segments it is given into table records on a single DhtDirectory in the
 * metadata store, and creates that directory on first use. A segment may hold several tables back
 * to back. Each table is one class/id byte, then sixteen count bytes, then as many value bytes as
 * the counts add up to. readSegmentBytes copies bytes while undoing 0xFF 0x00 stuffing and throws
 * on any other marker. That exception stops parsing of the current segment and its message is
 * recorded as an error.
 */
package metadata;

import java.io.IOException;
import java.util.Collections;

import model.MetadataStore;
import readers.ByteArraySequenceReader;
import readers.ByteSequenceReader;
import segments.SegmentReader;
import segments.SegmentType;

/**
 * Reads the Huffman tables of DHT segments into a {@link DhtDirectory}.
 */
public class DhtReader implements SegmentReader {

    @Override
    public Iterable<SegmentType> getSegmentTypes() {
        return Collections.singletonList(SegmentType.DHT);
    }

    @Override
    public void readSegments(Iterable<byte[]> segments, MetadataStore metadata, SegmentType segmentType) {
        for (byte[] segmentBytes : segments) {
            final ByteArraySequenceReader reader = new ByteArraySequenceReader(segmentBytes);

            // The directory is looked up again for every segment, so all segments share one
            // directory and their tables accumulate in one list.
            DhtDirectory dhtDirectory = (DhtDirectory) metadata.getDirectory(DhtDirectory.class);
            if (dhtDirectory == null) {
                dhtDirectory = new DhtDirectory();
                metadata.addDirectory(dhtDirectory);
            }

            try {
                // Tables are read until the segment has no bytes left; an IOException from the
                // reader ends the loop and is caught below.
                while (reader.available() > 0) {
                    final byte tc_th = reader.readByte();
                    // The high nibble is the table class and the low nibble the table id; for byte
                    // 0x13, tc = 1 and th = 3.
                    final int tc = (tc_th & 0xf0) >> 4;
                    final int type;
                    // Class 0 maps to type 1, class 1 to type 2, and any other value from 2 to 15
                    // to type 3.
                    switch (tc) {
                        case 0:
                            type = 1;
                            break;
                        case 1:
                            type = 2;
                            break;
                        default:
                            type = 3;
                    }
                    final int th = (tc_th) & 0xf;

                    // The sixteen bytes count codes for each code length 1 to 16; their unsigned
                    // sum is the number of symbol bytes that follow.
                    byte[] lengths = readSegmentBytes(reader, 16);
                    int markerCount = 0;
                    for (byte aByte : lengths) {
                        // Masking with 0xff keeps counts of 128 or more positive; counts 1, 5, 1
                        // followed by zeros sum to 7.
                        markerCount += aByte & 0xff;
                    }
                    byte[] segment = readSegmentBytes(reader, markerCount);

                    dhtDirectory.tables.add(new DhtDirectory.Table(type, th, lengths, segment));

                }
            } catch (IOException ex) {
                // Only the failing segment stops. Tables already read from it are kept, and the
                // next segment is still parsed.
                dhtDirectory.errors.add(ex.getMessage());
            }
            // Tag 1 is rewritten after every segment with the running table total, so in the end
            // it holds the count across all segments.
            dhtDirectory.setInt(1, dhtDirectory.tables.size());
        }
    }

    /**
     * Returns exactly length data bytes but may read more from the reader, because each stuffed
     * 0xFF 0x00 pair yields one byte. A length of 0 reads nothing.
     */
    public final byte[] readSegmentBytes(ByteSequenceReader reader, int length) throws IOException {
        byte[] buffer = new byte[length];

        for (int i = 0; i < buffer.length; i++) {
            byte b = reader.readByte();
            // The 0xFF value is "stuffed". Skip the following 0x00 value (instead of exiting the loop). This behavior
            // happens only inside segments
            if ((b & 0xff) == 0xff) {
                byte markerByte = reader.readByte();
                // Any non-zero byte after 0xFF counts as a marker. It is matched to a SegmentType
                // by byteValue only to name it in the message, which shows null when no constant
                // matches.
                if (markerByte != 0) {
                    SegmentType fallback = SegmentType.APP0;
                    SegmentType marker = null;
                    for (SegmentType candidate : SegmentType.class.getEnumConstants()) {
                        if (candidate.byteValue == markerByte) {
                            marker = candidate;
                            break;
                        }
                    }
                    throw new IOException("Marker " + marker + " found inside DHT segment");
                }
            }
            // For a stuffed pair only the 0xFF is stored; the 0x00 after it is dropped.
            buffer[i] = b;
        }
        return buffer;
    }
}
