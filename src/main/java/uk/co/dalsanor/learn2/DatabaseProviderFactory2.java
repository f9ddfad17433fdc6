package uk.co.dalsanor.learn2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;

/**
 * Provides the TheoryContentSource from AppModule. Each get() asks all three providers again, in
 * this order: context, ConfigStore, ExtendedDbTables.
 */
public final class DatabaseProviderFactory2 implements Provider<TheoryContentSource> {

    private final AppModule module;
    private final Provider<Context> contextProvider;
    /**
     * Supplies the ConfigStore that provideDatabase receives as its validator argument.
     */
    private final Provider<ConfigStore> validatorProvider;
    private final Provider<ExtendedDbTables> helperProvider;

    @Override
    public TheoryContentSource get() {
        return provideDatabase(module, contextProvider.get(), validatorProvider.get(), helperProvider.get());
    }

    public DatabaseProviderFactory2(AppModule module, Provider<Context> contextProvider, Provider<ConfigStore> validatorProvider, Provider<ExtendedDbTables> helperProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.validatorProvider = validatorProvider;
        this.helperProvider = helperProvider;
    }

    public static DatabaseProviderFactory2 create(AppModule module, Provider<Context> contextProvider,
                                                  Provider<ConfigStore> validatorProvider,
                                                  Provider<ExtendedDbTables> helperProvider) {
        return new DatabaseProviderFactory2(module, contextProvider, validatorProvider, helperProvider);
    }

    public static TheoryContentSource provideDatabase(AppModule module, Context context,
                                                      ConfigStore validator, ExtendedDbTables helper) {
        return Preconditions.checkNotNull(module.provideTheoryContentSource(context, validator, helper), "Cannot return null from a non-@Nullable @Provides method");
    }
}
