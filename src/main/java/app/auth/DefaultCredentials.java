/*
 * The concrete type that Credentials.create builds. All state and behaviour come from
 * AuthCredentials.
 */
package app.auth;

import org.threeten.bp.Instant;

final class DefaultCredentials extends AuthCredentials {

    DefaultCredentials(String requestToken, long authEncode, Instant timestamp) {
        super(requestToken, authEncode, timestamp);
    }

}
