/*
 * Fills a QuestionBookActivity with two values from a MainComponent: the question source as its
 * presenter, and a RecyclerView adapter built by RecyclerAdapterFactory from a
 * CategoryAdapterProvider and that same source. The builder must get setComponent before build,
 * and it supplies the module itself. Nothing is cached here, so each inject call creates a new
 * adapter. The question source is whatever the component returns, which DaggerApplicationComponent
 * keeps as one memoized instance.
 */
package uk.co.dalsanor.learn2;

import androidx.recyclerview.widget.RecyclerView;

import dagger.internal.Preconditions;

public final class QuestionBookMembersInjector implements LearnApplicationBase.QuestionBookComponent {
    private final LearnApplicationBase.CategoryAdapterProvider activityModule;
    private final LearnApplicationBase.MainComponent component;

    public static QuestionBookInjectorBuilder builder() {
        return new QuestionBookInjectorBuilder();
    }

    private RecyclerView.Adapter<?> createAdapter() {
        // A null question source fails here with NullPointerException instead of surfacing later
        // inside the adapter.
        return RecyclerAdapterFactory.provideAdapter(this.activityModule, Preconditions.checkNotNull(this.component.getQuestionSource(), "Cannot return null from a non-@Nullable component method"));
    }

    private QuestionBookActivity injectMembers(QuestionBookActivity instance) {
        // The presenter is set before the adapter, and each calls getQuestionSource separately.
        QuestionBookActivityInjector.setPresenter(instance, Preconditions.checkNotNull(this.component.getQuestionSource(), "Cannot return null from a non-@Nullable component method"));
        QuestionBookActivityInjector.setAdapter(instance, this.createAdapter());
        return instance;
    }

    @Override
    public void inject(QuestionBookActivity instance) {
        this.injectMembers(instance);
    }

    private QuestionBookMembersInjector(LearnApplicationBase.CategoryAdapterProvider activityModule, LearnApplicationBase.MainComponent component) {
        this.component = component;
        this.activityModule = activityModule;
    }

    public static final class QuestionBookInjectorBuilder {
        private LearnApplicationBase.MainComponent componentHolder;
        private LearnApplicationBase.CategoryAdapterProvider moduleHolder;

        private QuestionBookInjectorBuilder() {
        }

        public QuestionBookInjectorBuilder setComponent(LearnApplicationBase.MainComponent component) {
            this.componentHolder = Preconditions.checkNotNull(component);
            return this;
        }

        public LearnApplicationBase.QuestionBookComponent build() {
            if (this.moduleHolder == null) {
                // No setter assigns moduleHolder, so each build creates a new
                // CategoryAdapterProvider.
                this.moduleHolder = new LearnApplicationBase.CategoryAdapterProvider();
            }

            // Throws IllegalStateException when setComponent was not called before build.
            Preconditions.checkBuilderRequirement(this.componentHolder, LearnApplicationBase.MainComponent.class);

            return new QuestionBookMembersInjector(this.moduleHolder, this.componentHolder);
        }
    }
}
