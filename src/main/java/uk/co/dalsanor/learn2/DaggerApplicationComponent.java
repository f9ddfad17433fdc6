package uk.co.dalsanor.learn2;

import android.content.Context;

import app.quiz.p_2;

import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.mathete.model.Session;

/**
 * Builds every provider once, in initProviders. The order matters because each factory receives
 * providers created before it.
 */
public final class DaggerApplicationComponent implements LearnApplicationBase.MainComponent {

    private final LearnApplicationBase.AppComponentProvider componentArgs;
    private q7.a_2<UserDatabaseHelper> serviceProvider;
    private q7.a_2<ExtendedDbTables> cacheProvider;
    private q7.a_2<Context> contextProvider;
    private q7.a_2<TheoryContentSource> dataService;
    private q7.a_2<IDbTable<Session>> sessionRepository;
    private q7.a_2<IDbTable<p_2>> bookRepository;
    private q7.a_2<IDbTable<fb.a_2>> attemptRepository;


    @Override
    public TheoryContentSource getQuestionSource() {
        return dataService.get();
    }

    /**
     * contextProvider must exist before serviceProvider, and serviceProvider before the cache,
     * data service and all three tables.
     */
    private void initProviders(AppModule appModule, LearnApplicationBase.AppComponentProvider componentArgs) {
        this.contextProvider = new ContextProvider(componentArgs);
        serviceProvider = n7.a_2.a(DatabaseFactory.create(appModule, this.contextProvider));
        cacheProvider = n7.a_2.a(HelperProviderFactory.create(appModule, this.serviceProvider));
        this.dataService = n7.a_2.a(DatabaseProviderFactory2.create(appModule, this.contextProvider, this.serviceProvider, this.cacheProvider));
        sessionRepository = n7.a_2.a(SessionTableFactory.create(appModule, this.serviceProvider));
        bookRepository = n7.a_2.a(TheoryQuestionTableFactory.create(appModule, this.serviceProvider));
        attemptRepository = n7.a_2.a(TableProviderFactory.create(appModule, this.serviceProvider));
    }

    public static ApplicationComponentBuilder builder() {
        return new ApplicationComponentBuilder();
    }

    @Override
    public UserDatabaseHelper getDataComponent() {
        return serviceProvider.get();
    }

    @Override
    public IDbTable<Session> getSessionTable() {
        return sessionRepository.get();
    }

    @Override
    public IDbTable<p_2> getProgressTable() {
        return bookRepository.get();
    }

    /**
     * Private. Instances come only from builder().build().
     */
    private DaggerApplicationComponent(AppModule appModule, LearnApplicationBase.AppComponentProvider componentArgs) {
        this.componentArgs = componentArgs;
        initProviders(appModule, componentArgs);
    }

    public static final class ApplicationComponentBuilder {
        private LearnApplicationBase.AppComponentProvider argsHolder;
        private AppModule moduleHolder;

        private ApplicationComponentBuilder() {
        }

        public ApplicationComponentBuilder setComponentArgs(LearnApplicationBase.AppComponentProvider argsHolder) {
            this.argsHolder = n7.b_2.b(argsHolder);
            return this;
        }

        /**
         * moduleHolder has no setter, so a new AppModule is always used. setComponentArgs must
         * have been called before build.
         */
        public LearnApplicationBase.MainComponent build() {
            if (moduleHolder == null) {
                this.moduleHolder = new AppModule();
            }


            n7.b_2.a(argsHolder, LearnApplicationBase.AppComponentProvider.class);

            return new DaggerApplicationComponent(moduleHolder, argsHolder);
        }
    }

    /**
     * Reads the context from componentArgs on every get(), without caching it.
     */
    private static class ContextProvider implements q7.a_2<Context> {

        private final LearnApplicationBase.AppComponentProvider componentArgs;

        ContextProvider(LearnApplicationBase.AppComponentProvider componentArgs) {
            this.componentArgs = componentArgs;
        }

        @Override
        public Context get() {
            // The component method is declared non-null, and the message given reports a null
            // context.
            return n7.b_2.c(componentArgs.getContext(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
