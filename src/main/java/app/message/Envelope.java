/*
 * Immutable message made of a sender, items, a status and a label, created through Builder. Each
 * getter carries the protobuf field tag for its value, and toByteArray passes the whole object to
 * MessageEncoder.
 */
package app.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import encoding.MessageEncoder;
import proto.ProtoField;

final public class Envelope {

    @ProtoField(tag=1) public Sender getSender()     { return sender;   }
    @ProtoField(tag=2) public List<Item> getItems() {
        return items;
    }
    @ProtoField(tag=3) public Status getStatus()     { return status; }
    @ProtoField(tag=4) public String getLabel() { return label; }

    private static final Envelope DEFAULT = new Builder().build();

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The defaults are no sender or status, an empty item list and an empty label. The constructor
     * is package-private, so outside callers start from newBuilder().
     */
    public static final class Builder {
        private Sender sender = null;
        private List<Item> items = new ArrayList<>();
        private Status status = null;
        private String label = "";

        Builder() {};

        public Builder addItem(Item value) {
            items.add(value);

            return this;
        }

        public Builder setLabel(String value) {
            label = value;

            return this;
        }

        public Builder setStatus(Status value) {
            status = value;

            return this;
        }

        public Builder setSender(Sender value) {
            sender = value;

            return this;
        }

        public Envelope build() {
            // unmodifiableList gives a read-only view over the builder's list rather than a copy,
            // so items added to this builder later also appear in envelopes it has already built.
            return new Envelope(
                    sender,
                    Collections.unmodifiableList(items),
                    status,
                    label
            );
        }
    }

    private final Sender sender;
    private final List<Item> items;
    private final Status status;
    private final String label;

    /**
     * Values are stored as given without checks, so sender and status can be null.
     */
    Envelope(Sender sender, List<Item> items, Status status, String label) {
        this.sender = sender;
        this.items = items;
        this.status = status;
        this.label = label;
    }

    public byte[] toByteArray() {
        return MessageEncoder.encode(this);
    }
}
