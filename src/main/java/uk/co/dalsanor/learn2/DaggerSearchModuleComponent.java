/*
 * A component built through its Builder from a MainComponent; build checks that the component was
 * set, and each accessor then reads through it. getTheorySource fetches the question source from
 * the main component on every call, and getSearcher passes that source to a ListPresenterProvider
 * kept for the component's life.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

/**
 * Hand-written component for the question list/search screens: the theory source comes from the
 * main component, the searcher is built over it on each call.
 */
public final class DaggerSearchModuleComponent implements LearnApplicationBase.QuestionListComponent {
    private final LearnApplicationBase.MainComponent component;
    /**
     * Created once per component and reused by every getSearcher call.
     */
    private final LearnApplicationBase.ListPresenterProvider presenterProvider = new LearnApplicationBase.ListPresenterProvider();

    private DaggerSearchModuleComponent(LearnApplicationBase.MainComponent component) {
        this.component = component;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public TheoryContentSource getTheorySource() {
        // A null question source from the main component throws NullPointerException here, not
        // later.
        return Preconditions.checkNotNull(component.getQuestionSource(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public QuestionSearcher getSearcher() {
        return presenterProvider.createListPresenter(getTheorySource());
    }

    public static final class Builder {
        private LearnApplicationBase.MainComponent component;

        private Builder() {
        }

        public Builder setComponent(LearnApplicationBase.MainComponent component) {
            // Null is rejected at once with NullPointerException.
            this.component = Preconditions.checkNotNull(component);
            return this;
        }

        public LearnApplicationBase.QuestionListComponent build() {
            // Throws IllegalStateException if setComponent was never called.
            Preconditions.checkBuilderRequirement(component, LearnApplicationBase.MainComponent.class);
            return new DaggerSearchModuleComponent(component);
        }
    }
}
