package uk.co.dalsanor.learn2;

import apprentice.Presenter;

public final class ServiceProviderFactory implements q7.a_2 {

    /**
     * Static provider returning module.provideSubscriptionSource() as a Presenter.
     */
    public static Presenter provideService(AppProvider module) {
        return n7.b_2.c(module.provideSubscriptionSource(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
