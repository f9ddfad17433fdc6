/*
 * Holds a request token, its numeric encoding and the time it was issued, none of which can change
 * after construction. A null token or timestamp is rejected when the object is built, so equals,
 * hashCode and toString can use them without checks. Equality is defined against any Credentials,
 * so two sets compare by content whatever their subclass.
 */
package app.auth;

import org.threeten.bp.Instant;

abstract class AuthCredentials extends Credentials {

    private final String token;
    private final long encodeValue;
    private final Instant stampTime;

    AuthCredentials(String requestToken, long encodeValue, Instant stampTime) {
        if (requestToken == null) {
            throw new NullPointerException("Null requestToken");
        }
        this.token = requestToken;
        this.encodeValue = encodeValue;
        if (stampTime == null) {
            throw new NullPointerException("Null timestamp");
        }
        this.stampTime = stampTime;
    }

    @Override
    public long authEncode() {
        return encodeValue;
    }

    @Override
    public String requestToken() {
        return token;
    }

    @Override
    public Instant timestamp() {
        return stampTime;
    }

    /**
     * Accepts any Credentials, not only this class, and compares token, encoding and timestamp
     * through its accessors. Anything else, null included, is unequal.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Credentials) {
            Credentials that = (Credentials) o;
            return (this.token.equals(that.requestToken()))
                    && (this.encodeValue == that.authEncode())
                    && (this.stampTime.equals(that.timestamp()));
        }
        return false;
    }

    /**
     * Mixes the three fields by multiplying and xoring in turn. The long is folded into an int by
     * xoring its high and low halves.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= token.hashCode();
        h *= 1000003;
        h ^= (int) ((encodeValue >>> 32) ^ encodeValue);
        h *= 1000003;
        h ^= stampTime.hashCode();
        return h;
    }

    public String toString() {
        return "AuthCredentials{"
                + "requestToken=" + token + ", "
                + "authEncode=" + encodeValue + ", "
                + "timestamp=" + stampTime
                + "}";
    }
}
