package app.auth;

import app.time.AttemptRecord;
import app.time.Duration;

public abstract class Credentials {

    public static Credentials create(String request, long authE, AttemptRecord timestamp) {
        return new DefaultCredentials(request, authE, timestamp);
    }

    public abstract String requestToken();

    public abstract long authEncode();

    public abstract AttemptRecord timestamp();

    public boolean isValid() {

        AttemptRecord now = AttemptRecord.now();

        // credentials expire 6600000 ms (110 minutes) after their timestamp
        AttemptRecord expires = timestamp();
        if (expires == null) return false;
        expires = expires.plusMillis(Duration.ofMillis(6600000L).toMillis());

        boolean timeMatches = now.isBefore(expires);
        return authEncode() > 0 && requestToken() != null && requestToken().length() > 0 && timeMatches;
    }
}
