package app.message;

/**
 * The status part of an Envelope, encoded as a nested message. Its fields are not
 * known from the callers in this tree, so it carries none.
 */
public final class Status {
}
