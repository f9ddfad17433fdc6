package uk.co.dalsanor.learn2;

import apprentice.ActivityAttachment;

public final class DatabaseRepositoryProviderFactory implements q7.a_2 {

    /**
     * Static provider for the ActivityAttachment returned by module.provideTracker().
     */
    public static ActivityAttachment provideRepository(AppProvider module) {
        return n7.b_2.c(module.provideTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
