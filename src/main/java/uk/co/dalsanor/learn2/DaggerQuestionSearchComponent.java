/*
 * Wires the dependencies for QuestionSearchActivity. A caller gets a Builder, must supply a
 * QuestionListModule through setSearchModule, and then calls build, which uses a new
 * ListAdapterProvider when none was set. The component's inject method writes a searcher, a theory
 * source and a newly provided list adapter into the activity through
 * QuestionSearchActivityInjector. The component keeps both modules for its whole lifetime, so
 * every inject call asks them again instead of reusing earlier results.
 */
package uk.co.dalsanor.learn2;

public final class DaggerQuestionSearchComponent implements LearnApplicationBase.QuestionSearchComponent {
    private final LearnApplicationBase.ListAdapterProvider viewModule;

    private final LearnApplicationBase.QuestionListModule questionSearchModule;

    private DaggerQuestionSearchComponent(LearnApplicationBase.ListAdapterProvider viewModuleParam, LearnApplicationBase.QuestionListModule questionSearchModuleParam) {
        this.questionSearchModule = questionSearchModuleParam;
        this.viewModule = viewModuleParam;
    }

    public static Builder builder() {
        return new Builder();
    }

    private QuestionSearchActivity injectActivity(QuestionSearchActivity instance) {
        // Both module getters are checked on every injection. A null from getSearcher or
        // getTheorySource throws NullPointerException with this message instead of injecting null.
        QuestionSearchActivityInjector.injectSearchRepository(instance, dagger.internal.Preconditions.checkNotNull(questionSearchModule.getSearcher(), "Cannot return null from a non-@Nullable component method"));
        QuestionSearchActivityInjector.injectQuestionStore(instance, dagger.internal.Preconditions.checkNotNull(questionSearchModule.getTheorySource(), "Cannot return null from a non-@Nullable component method"));
        QuestionSearchActivityInjector.injectAdapter(instance, ListAdapterModule.provideListAdapter(viewModule));
        return instance;
    }

    @Override
    public void inject(QuestionSearchActivity target) {
        injectActivity(target);
    }

    public static final class Builder {
        private LearnApplicationBase.ListAdapterProvider viewModule;

        private LearnApplicationBase.QuestionListModule searchModule;

        private Builder() {
        }

        public LearnApplicationBase.QuestionSearchComponent build() {
            if (viewModule == null) {
                this.viewModule = new LearnApplicationBase.ListAdapterProvider();
            }
            // Throws IllegalStateException if setSearchModule was never called, because the search
            // module has no default, unlike the view module.
            dagger.internal.Preconditions.checkBuilderRequirement(searchModule, LearnApplicationBase.QuestionListModule.class);
            return new DaggerQuestionSearchComponent(viewModule, searchModule);
        }

        public Builder setSearchModule(LearnApplicationBase.QuestionListModule searchModule) {
            this.searchModule = dagger.internal.Preconditions.checkNotNull(searchModule);
            return this;
        }
    }
}
