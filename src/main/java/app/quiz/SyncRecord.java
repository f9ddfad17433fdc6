/*
 * Immutable record of a key with its timestamp and version, all three set once in the constructor.
 */
package app.quiz;

import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable;

public class SyncRecord implements UniquelyIdentifiable {
    public final String key;
    public final long timestamp;
    public final int version;

    public SyncRecord(String key, long timestamp, int version) {
        this.key = key;
        this.timestamp = timestamp;
        this.version = version;
    }
}
