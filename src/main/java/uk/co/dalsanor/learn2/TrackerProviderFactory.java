/*
 * Static factory that asks an AppProvider for its tracker and throws a NullPointerException with
 * the message below when the provider returns null.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import apprentice.ActivityAttachment;

public final class TrackerProviderFactory {

    /**
     * Static provider for the ActivityAttachment returned by module.provideTracker().
     */
    public static ActivityAttachment provideTracker(AppProvider module) {
        return Preconditions.checkNotNull(module.provideTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
