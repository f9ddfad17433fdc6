/*
 * Sequential reader over the first limit bytes of an array. Every read starts at position and
 * moves it forward, so calls must follow the field order of the data. No read ever moves the
 * position back.
 */
package util;

import java.nio.charset.StandardCharsets;

/**
 * Reads values from a byte array up to a limit, moving a position forward.
 */
public final class ByteArrayReader {
    private final byte[] data;
    private final int limit;
    private int position;

    public ByteArrayReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public int getPosition() {
        return position;
    }

    /** The bytes up to the next zero byte (or the limit) as a string; null when nothing is left. */
    public String readNullTerminatedString() {
        if (position >= limit) {
            return null;
        }
        int end = position;
        while (end < limit && data[end] != 0) {
            end++;
        }
        // ISO-8859-1 maps each byte to one char, so the string's length equals the number of bytes
        // read.
        String value = new String(data, position, end - position, StandardCharsets.ISO_8859_1);
        // This skips the terminator when one was found, and at the limit there is none to skip.
        // Example: with bytes 'a','b',0,'c' and limit 4, the first call gives "ab" and position 3,
        // the next gives "c" and position 4, and a third gives null.
        position = end < limit ? end + 1 : end;
        return value;
    }

    /** Four bytes, big-endian, as an unsigned value. */
    public long readUnsignedInt() {
        // Masking each byte with 0xFF stops sign extension, so FF FF FF FF gives 4294967295 and
        // not -1. The caller must make sure four bytes remain, because this read does not test the
        // position against the limit.
        long value = (data[position] & 0xFFL) << 24 | (data[position + 1] & 0xFFL) << 16
                | (data[position + 2] & 0xFFL) << 8 | (data[position + 3] & 0xFFL);
        position += 4;
        return value;
    }
}
