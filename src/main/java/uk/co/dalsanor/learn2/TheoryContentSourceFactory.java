/*
 * A Provider that assembles the theory content source from AppModule. get reads values from its
 * three providers and passes them to the static provideTheoryContentSource, which calls the module
 * and throws NullPointerException on a null result. Nothing is cached here, so each get asks the
 * module for a new source.
 */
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
    /**
     * Read on each get(); its value becomes the first argument of the module call.
     */
    private final Provider<Context> contextProvider;
    /**
     * Supplies the ConfigStore that provideTheoryContentSource receives.
     */
    private final Provider<ConfigStore> configStoreProvider;
    /**
     * Supplies the dataset tables and is read last on each get().
     */
    private final Provider<ExtendedDbTables> datasetTablesProvider;

    @Override
    public TheoryContentSource get() {
        // Java evaluates arguments left to right, and that is what fixes the order in which the
        // providers are read.
        return provideTheoryContentSource(module, contextProvider.get(), configStoreProvider.get(), datasetTablesProvider.get());
    }

    public TheoryContentSourceFactory(AppModule module, Provider<Context> contextProvider, Provider<ConfigStore> configStoreProvider, Provider<ExtendedDbTables> datasetTablesProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.configStoreProvider = configStoreProvider;
        this.datasetTablesProvider = datasetTablesProvider;
    }

    /**
     * Does the same as the constructor.
     */
    public static TheoryContentSourceFactory create(AppModule module, Provider<Context> contextProvider,
                                                  Provider<ConfigStore> configStoreProvider,
                                                  Provider<ExtendedDbTables> datasetTablesProvider) {
        return new TheoryContentSourceFactory(module, contextProvider, configStoreProvider, datasetTablesProvider);
    }

    public static TheoryContentSource provideTheoryContentSource(AppModule module, Context context,
                                                      ConfigStore configStore, ExtendedDbTables datasetTables) {
        return Preconditions.checkNotNull(module.provideTheoryContentSource(context, configStore, datasetTables), "Cannot return null from a non-@Nullable @Provides method");
    }
}
