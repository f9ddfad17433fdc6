/*
 * Abstract view of issued credentials. create returns the only concrete type, and isValid decides
 * whether a set can still be used.
 */
package app.auth;

import org.threeten.bp.Instant;
import org.threeten.bp.Duration;

public abstract class Credentials {

    public static Credentials create(String request, long authE, Instant timestamp) {
        return new DefaultCredentials(request, authE, timestamp);
    }

    public abstract String requestToken();

    public abstract long authEncode();

    public abstract Instant timestamp();

    public boolean isValid() {

        Instant now = Instant.now();

        // credentials expire 6600000 ms (110 minutes) after their timestamp
        Instant expires = timestamp();
        if (expires == null) return false;
        expires = expires.plusMillis(Duration.ofMillis(6600000L).toMillis());

        boolean timeMatches = now.isBefore(expires);
        // Valid only with a positive encoding, a non-empty token and a time before expiry. A
        // checksum of 0 fails, and so does a set exactly 110 minutes old.
        return authEncode() > 0 && requestToken() != null && requestToken().length() > 0 && timeMatches;
    }
}
