/*
 * Mutable holder of a ByteBuffer; the public field may be replaced.
 */
package decoder;

import java.nio.ByteBuffer;

/**
 * An input buffer for a Decoder: the bytes to decode are data, from 0 to its limit.
 */
public class DecoderInput {
    public ByteBuffer data;

    public DecoderInput(ByteBuffer data) {
        this.data = data;
    }
}
