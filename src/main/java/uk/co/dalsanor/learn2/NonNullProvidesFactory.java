/*
 * Supplies the module's createSessionRepository result as a PurchaseManager, throwing
 * NullPointerException with a message when that result is null.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

public final class NonNullProvidesFactory {
    public static PurchaseManager provide(ServiceFactory module) {
        return Preconditions.checkNotNull(
                module.createSessionRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
