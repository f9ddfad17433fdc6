/*
 * Parses an event-message payload into a Metadata holding one EventMessage. The layout is two
 * null-terminated strings, four unsigned 32-bit values (a timescale, two times in timescale units
 * that are rescaled, and an id), and then every remaining byte as message data, which is the order
 * EventMessageEncoder writes.
 */
package app.emsg;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

import decoder.Decoder;
import decoder.DecoderInput;
import util.ByteArrayReader;
import util.Checks;
import util.MediaUtils;

final public class EventMessageDecoder implements Decoder {

    @Override
    public Metadata decode(DecoderInput inputBuffer) {
        ByteBuffer buffer = inputBuffer.data;
        // The backing array is read from index 0 up to limit, so the buffer must expose an
        // accessible array; array() throws for a read-only or direct buffer.
        byte[] data = buffer.array();
        int size = buffer.limit();
        ByteArrayReader d = new ByteArrayReader(data, size);
        String schemeIdUri = Checks.checkNotNull(d.readNullTerminatedString());
        String dataUri = Checks.checkNotNull(d.readNullTerminatedString());
        long timescale = d.readUnsignedInt();
        long remainderNanos = MediaUtils.scaleLargeTimestamp(d.readUnsignedInt(), 1000000L, timescale);
        long durationMs = MediaUtils.scaleLargeTimestamp(d.readUnsignedInt(), 1000L, timescale);
        long id = d.readUnsignedInt();
        // For example, strings "a" and "" take 2 and 1 bytes and the four ints take 16, so
        // position is 19 and a limit of 25 leaves 6 bytes of message data.
        byte[] messageData = Arrays.copyOfRange(data, d.getPosition(), size);
        EventMessage msg = new EventMessage(
                schemeIdUri,
                dataUri,
                durationMs,
                id,
                messageData,
                remainderNanos
        );

        return new Metadata(msg);
    }
}
