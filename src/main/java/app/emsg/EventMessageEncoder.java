/*
 * Serialises an EventMessage into the layout EventMessageDecoder reads: scheme and value as
 * null-terminated strings, then timescale, presentation time, duration and id as 32-bit values,
 * then the raw message data. Microsecond and millisecond times are converted to timescale units
 * before they are written. One pair of streams is reset and reused on every call, so an instance
 * must not be shared by concurrent callers.
 */
package app.emsg;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import util.Checks;
import util.MediaUtils;

final public class EventMessageEncoder {

    /**
     * This is only the initial capacity; the stream grows for larger messages, and toByteArray
     * returns a copy sized to what was written.
     */
    private final ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
    private final DataOutputStream dataStream = new DataOutputStream(byteStream);

    public byte[] encode(EventMessage eventMessage, long timescale) {
        Checks.checkArgument(timescale >= 0);

        byteStream.reset();

        try {
            writeString(dataStream, eventMessage.schemeIdUri);

            String nilDataUri = eventMessage.value;

            // A null value is written as an empty string, which is a lone zero terminator.
            if (nilDataUri == null) {
                nilDataUri = "";
            }

            writeString(dataStream, nilDataUri);
            writeUnsignedInt(dataStream, timescale);

            long pst = MediaUtils.scaleLargeTimestamp(eventMessage.presentationTimeUs, timescale, 1000000L);
            writeUnsignedInt(dataStream, pst);

            long duration = MediaUtils.scaleLargeTimestamp(eventMessage.durationMs, timescale, 1000L);
            writeUnsignedInt(dataStream, duration);

            writeUnsignedInt(dataStream, eventMessage.id);
            dataStream.write(eventMessage.messageData);
            dataStream.flush();

            return byteStream.toByteArray();
        } catch (IOException e) {
            // An in-memory stream is not expected to fail; the exception is rethrown unchecked so
            // encode needs no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * writeBytes keeps only the low eight bits of each char, so the string takes one byte per char
     * followed by a zero terminator.
     */
    private static void writeString(DataOutputStream dataOutputStream, String value) throws IOException {
        dataOutputStream.writeBytes(value);
        dataOutputStream.writeByte(0);
    }

    // Writes the low 32 bits, big-endian
    private static void writeUnsignedInt(DataOutputStream dataOutputStream, long unsignedInt) throws IOException {
        dataOutputStream.writeByte((int) unsignedInt >>> 24 & 255);
        dataOutputStream.writeByte((int) unsignedInt >>> 16 & 255);
        dataOutputStream.writeByte((int) unsignedInt >>> 8 & 255);
        dataOutputStream.writeByte((int) unsignedInt & 255);
    }
}
