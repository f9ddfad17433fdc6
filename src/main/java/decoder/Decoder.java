/*
 * Turns the bytes of one DecoderInput into an ExoPlayer Metadata object.
 */
package decoder;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Decodes one input buffer into metadata.
 */
public interface Decoder {
    Metadata decode(DecoderInput inputBuffer);
}
