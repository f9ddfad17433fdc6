package j9;

/**
 * A request for a public key, answered by app.crypto.PublicKeySource.publicKeyFor.
 */
public class KeyRequest {
}
