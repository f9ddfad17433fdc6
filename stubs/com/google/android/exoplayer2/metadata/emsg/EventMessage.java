// Stand-in for ExoPlayer's emsg EventMessage (exoplayer not served): the fields and constructor that
// app.emsg's encoder and decoder use.
package com.google.android.exoplayer2.metadata.emsg;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.Arrays;

public final class EventMessage implements Metadata.Entry {
    public final String schemeIdUri;
    public final String value;
    public final long durationMs;
    public final long id;
    public final byte[] messageData;
    public final long presentationTimeUs;

    public EventMessage(String schemeIdUri, String value, long durationMs, long id, byte[] messageData,
            long presentationTimeUs) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.durationMs = durationMs;
        this.id = id;
        this.messageData = messageData;
        this.presentationTimeUs = presentationTimeUs;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EventMessage)) return false;
        EventMessage o = (EventMessage) obj;
        return durationMs == o.durationMs && id == o.id && presentationTimeUs == o.presentationTimeUs
                && String.valueOf(schemeIdUri).equals(String.valueOf(o.schemeIdUri))
                && String.valueOf(value).equals(String.valueOf(o.value))
                && Arrays.equals(messageData, o.messageData);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(messageData) + (int) (id ^ durationMs ^ presentationTimeUs);
    }
}
