package uk.co.dalsanor.learn2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;

/**
 * Provides the TheoryContentSource from AppModule. Each get() asks all three providers again, in
 * this order: context, ConfigStore, ExtendedDbTables.
 */
public final class TheoryContentSourceFactory implements Provider<TheoryContentSource> {

    private final AppModule module;
    private final Provider<Context> contextProvider;
    /**
     * Supplies the ConfigStore that provideTheoryContentSource receives as its validator argument.
     */
    private final Provider<ConfigStore> validatorProvider;
    private final Provider<ExtendedDbTables> helperProvider;

    @Override
    public TheoryContentSource get() {
        return provideTheoryContentSource(module, contextProvider.get(), validatorProvider.get(), helperProvider.get());
    }

    public TheoryContentSourceFactory(AppModule module, Provider<Context> contextProvider, Provider<ConfigStore> validatorProvider, Provider<ExtendedDbTables> helperProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.validatorProvider = validatorProvider;
        this.helperProvider = helperProvider;
    }

    public static TheoryContentSourceFactory create(AppModule module, Provider<Context> contextProvider,
                                                  Provider<ConfigStore> validatorProvider,
                                                  Provider<ExtendedDbTables> helperProvider) {
        return new TheoryContentSourceFactory(module, contextProvider, validatorProvider, helperProvider);
    }

    public static TheoryContentSource provideTheoryContentSource(AppModule module, Context context,
                                                      ConfigStore validator, ExtendedDbTables helper) {
        return Preconditions.checkNotNull(module.provideTheoryContentSource(context, validator, helper), "Cannot return null from a non-@Nullable @Provides method");
    }
}
