package app.auth;

import app.time.AttemptRecord;

final class DefaultCredentials extends AuthCredentials {

    DefaultCredentials(String requestToken, long authEncode, AttemptRecord timestamp) {
        super(requestToken, authEncode, timestamp);
    }

}
