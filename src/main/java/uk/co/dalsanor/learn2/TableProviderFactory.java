/*
 * Dependency-injection factory for the apprentice tracking table, with a static create and a
 * static provideTable that can be called without an instance.
 */
package uk.co.dalsanor.learn2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import apprentice.ApprenticeTrackingInfo;
import uk.co.dalsanor.imagitechlibrary.IDbTable;

/**
 * Provides the apprentice tracking table from AppModule. It takes a ConfigStore from the
 * provider each time get() runs.
 */
public final class TableProviderFactory implements Provider<IDbTable<ApprenticeTrackingInfo>> {

    private final AppModule module;
    private final Provider<ConfigStore> provider;

    @Override
    public IDbTable<ApprenticeTrackingInfo> get() {
        // Each call takes a new ConfigStore from the provider and asks the module again, so no
        // table is cached.
        return provideTable(module, provider.get());
    }

    public TableProviderFactory(AppModule module, Provider<ConfigStore> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static TableProviderFactory create(AppModule module, Provider<ConfigStore> provider) {
        return new TableProviderFactory(module, provider);
    }

    public static IDbTable<ApprenticeTrackingInfo> provideTable(AppModule module, ConfigStore info) {
        // A null table from the module throws NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideApprenticeTrackingTable(info), "Cannot return null from a non-@Nullable @Provides method");
    }
}
