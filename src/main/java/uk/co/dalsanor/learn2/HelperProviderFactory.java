/*
 * Dependency-injection factory that hands out the dataset tables, passing each request on to
 * AppModule.
 */
package uk.co.dalsanor.learn2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Provides the ExtendedDbTables from AppModule. It is built from the ConfigStore the provider
 * supplies on each get().
 */
public final class HelperProviderFactory implements Provider<ExtendedDbTables> {

    private final AppModule module;
    private final Provider<ConfigStore> provider;

    @Override
    public ExtendedDbTables get() {
        // A fresh ConfigStore is fetched on every call, so nothing is cached here.
        return provideHelper(module, provider.get());
    }

    public HelperProviderFactory(AppModule module, Provider<ConfigStore> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static HelperProviderFactory create(AppModule module, Provider<ConfigStore> provider) {
        return new HelperProviderFactory(module, provider);
    }

    public static ExtendedDbTables provideHelper(AppModule module, ConfigStore info) {
        // A null from the module throws NullPointerException with this message instead of being
        // returned.
        return Preconditions.checkNotNull(module.provideDatasetTables(info), "Cannot return null from a non-@Nullable @Provides method");
    }
}
