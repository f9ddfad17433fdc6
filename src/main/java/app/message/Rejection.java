/*
 * Immutable rejection record holding a timestamp and a Reason, created through Builder. The
 * getters carry protobuf tags 1 and 3; no getter here uses tag 2.
 */
package app.message;

import proto.ProtoEnum;
import proto.ProtoField;

final public class Rejection {

    @ProtoField(tag=1) public long getTimestamp() { return timestamp; }
    @ProtoField(tag=3) public Rejection.Reason getReason() { return reason; }

    private static final Rejection DEFAULT = new Builder().build();

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Unset fields default to timestamp 0 and REASON_UNKNOWN.
     */
    public static final class Builder {
        private long timestamp = 0;
        private Rejection.Reason reason = Rejection.Reason.REASON_UNKNOWN;

        Builder() {};

        public Builder setTimestamp(long value) {
            timestamp = value;

            return this;
        }

        public Builder setReason(Rejection.Reason value) {
            reason = value;

            return this;
        }

        public Rejection build() {
            return new Rejection(
                    timestamp,
                    reason
            );
        }
    }

    private final long timestamp;
    private final Rejection.Reason reason;

    Rejection(long timestamp, Rejection.Reason reason) {
        this.timestamp = timestamp;
        this.reason = reason;
    }

    /**
     * getNumber returns the number given explicitly to each constant, which here equals its
     * position from 0 to 6; a new constant needs a number that is not already used.
     */
    public static enum Reason implements ProtoEnum {
        REASON_UNKNOWN(0),
        MESSAGE_TOO_OLD(1),
        CACHE_FULL(2),
        PAYLOAD_TOO_BIG(3),
        MAX_RETRIES_REACHED(4),
        INVALID_PAYLOD(5),
        SERVER_ERROR(6);

        private final int number;

        Reason(int number) {
            this.number = number;
        }

        @Override public int getNumber() {
            return number;
        }
    }
}
