/*
 * A read-only view of a subscription: its numeric id, name and expiry Instant.
 */
package app.nav;

import org.threeten.bp.Instant;

/**
 * A subscription the user holds (subscription apps only).
 */
public interface Subscription {
    long getId();

    String getName();

    Instant getExpiryDate();
}
