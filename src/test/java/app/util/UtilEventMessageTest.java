/*
 * Encodes one EventMessage, decodes the bytes with EventMessageDecoder, and checks that every
 * field comes back unchanged.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;

import org.junit.Test;

import app.emsg.EventMessageDecoder;
import app.emsg.EventMessageEncoder;
import decoder.DecoderInput;

/** app.emsg: an event message survives encode then decode. */
public class UtilEventMessageTest {

    @Test
    public void roundTrip() {
        // The zero in the middle checks that the payload is not cut short at a zero byte.
        byte[] payload = {1, 2, 3, 0, 4};
        // The arguments are scheme id, value, duration 3000 ms, id 42, payload and presentation
        // time 2,000,000 µs.
        EventMessage in = new EventMessage("urn:scheme", "v1", 3000, 42, payload, 2_000_000);
        byte[] encoded = new EventMessageEncoder().encode(in, 1000);

        Metadata metadata = new EventMessageDecoder().decode(new DecoderInput(ByteBuffer.wrap(encoded)));

        // The encoded bytes hold one message, so exactly one metadata entry must come back.
        assertEquals(1, metadata.length());
        EventMessage out = (EventMessage) metadata.get(0);
        assertEquals("urn:scheme", out.schemeIdUri);
        assertEquals("v1", out.value);
        assertEquals(3000, out.durationMs);
        assertEquals(42, out.id);
        assertEquals(2_000_000, out.presentationTimeUs);
        assertArrayEquals(payload, out.messageData);
    }
}
