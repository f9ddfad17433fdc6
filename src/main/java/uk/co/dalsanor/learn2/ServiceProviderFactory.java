/*
 * Returns the module's subscription source as a Presenter and throws NullPointerException if the
 * module returns null.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import app.nav.Presenter;

public final class ServiceProviderFactory {

    public static Presenter provideService(AppProvider module) {
        return Preconditions.checkNotNull(module.provideSubscriptionSource(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
