/*
 * Declares one lookup that returns the public key for a given key request.
 */
package app.crypto;

import j9.KeyRequest;

import java.security.PublicKey;

public interface PublicKeySource {
    PublicKey publicKeyFor(KeyRequest keyRequest);
}
