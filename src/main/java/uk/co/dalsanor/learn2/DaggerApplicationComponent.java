/*
 * Builds the application's object graph. The builder takes an AppComponent, creates an AppModule,
 * and the private constructor wires one provider per dependency. Every provider except the context
 * one is wrapped in DoubleCheck.provider, so each factory runs at most once, on the first get(),
 * and later calls return that same instance. Each public getter just calls get() on its provider,
 * so the first call to getQuestionSource, for example, also builds the config store and dataset
 * tables it depends on.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import app.quiz.QuestionProgress;

import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.mathete.model.Session;

public final class DaggerApplicationComponent implements LearnApplicationBase.MainComponent {

    private final LearnApplicationBase.AppComponent componentArgs;
    private Provider<ConfigStore> configStoreProvider;
    private Provider<ExtendedDbTables> datasetTablesProvider;
    private Provider<Context> contextProvider;
    private Provider<TheoryContentSource> questionSourceProvider;
    private Provider<IDbTable<Session>> sessionRepository;
    private Provider<IDbTable<QuestionProgress>> progressRepository;
    private Provider<IDbTable<apprentice.ApprenticeTrackingInfo>> attemptRepository;


    @Override
    public TheoryContentSource getQuestionSource() {
        return questionSourceProvider.get();
    }

    /**
     * contextProvider must exist before configStoreProvider, and configStoreProvider before the dataset tables,
     * question source and all three tables.
     */
    private void initProviders(AppModule appModule, LearnApplicationBase.AppComponent componentArgs) {
        this.contextProvider = new ContextProvider(componentArgs);
        // DoubleCheck memoizes the factory result with double-checked locking, so concurrent first
        // calls still produce one ConfigStore.
        configStoreProvider = DoubleCheck.provider(DatabaseFactory.create(appModule, this.contextProvider));
        datasetTablesProvider = DoubleCheck.provider(HelperProviderFactory.create(appModule, this.configStoreProvider));
        // Takes the context, config store and dataset table providers, not their values, so
        // nothing is built until the question source is first requested.
        this.questionSourceProvider = DoubleCheck.provider(TheoryContentSourceFactory.create(appModule, this.contextProvider, this.configStoreProvider, this.datasetTablesProvider));
        sessionRepository = DoubleCheck.provider(SessionTableFactory.create(appModule, this.configStoreProvider));
        progressRepository = DoubleCheck.provider(QuestionProgressTableFactory.create(appModule, this.configStoreProvider));
        attemptRepository = DoubleCheck.provider(TableProviderFactory.create(appModule, this.configStoreProvider));
    }

    public static ApplicationComponentBuilder builder() {
        return new ApplicationComponentBuilder();
    }

    @Override
    public ConfigStore getDataComponent() {
        return configStoreProvider.get();
    }

    @Override
    public IDbTable<Session> getSessionTable() {
        return sessionRepository.get();
    }

    @Override
    public IDbTable<QuestionProgress> getProgressTable() {
        return progressRepository.get();
    }

    /**
     * Private, so the builder is the only way in, and it guarantees a module and component
     * arguments are present.
     */
    private DaggerApplicationComponent(AppModule appModule, LearnApplicationBase.AppComponent componentArgs) {
        this.componentArgs = componentArgs;
        initProviders(appModule, componentArgs);
    }

    public static final class ApplicationComponentBuilder {
        private LearnApplicationBase.AppComponent argsHolder;
        private AppModule moduleHolder;

        private ApplicationComponentBuilder() {
        }

        public ApplicationComponentBuilder setComponent(LearnApplicationBase.AppComponent argsHolder) {
            // Rejects null at once with a NullPointerException instead of failing later in build.
            this.argsHolder = Preconditions.checkNotNull(argsHolder);
            return this;
        }

        public LearnApplicationBase.MainComponent build() {
            if (moduleHolder == null) {
                // No setter assigns moduleHolder, so each build uses a fresh AppModule.
                this.moduleHolder = new AppModule();
            }


            // Throws IllegalStateException if setComponent was never called.
            Preconditions.checkBuilderRequirement(argsHolder, LearnApplicationBase.AppComponent.class);

            return new DaggerApplicationComponent(moduleHolder, argsHolder);
        }
    }

    private static class ContextProvider implements Provider<Context> {

        private final LearnApplicationBase.AppComponent componentArgs;

        ContextProvider(LearnApplicationBase.AppComponent componentArgs) {
            this.componentArgs = componentArgs;
        }

        @Override
        public Context get() {
            // The context is fetched from componentArgs on every get() and is not cached; a null
            // result throws NullPointerException with this message.
            return Preconditions.checkNotNull(componentArgs.getContext(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
