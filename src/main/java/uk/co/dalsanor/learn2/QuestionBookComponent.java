/*
 * Injects a QuestionBookActivity with the question source from the main component and with a
 * RecyclerView adapter built over that source by the category adapter factory. The builder
 * requires the main component and creates a default factory itself; both are kept for the life of
 * the component. Nothing is cached, so each inject call asks the main component for the source
 * twice, once for the presenter and once for the adapter.
 */
package uk.co.dalsanor.learn2;

import androidx.recyclerview.widget.RecyclerView;

import dagger.internal.Preconditions;

public final class QuestionBookComponent implements LearnApplicationBase.QuestionBookActivityInjector {
	private final LearnApplicationBase.MainComponent appComponent;
	private final MyApplication.CategoryAdapterFactory questionBookModule;
	private QuestionBookComponent(
			MyApplication.CategoryAdapterFactory questionBookModuleParam, final LearnApplicationBase.MainComponent appComponentParam) {
		this.questionBookModule = questionBookModuleParam;
		this.appComponent = appComponentParam;
	}

	public static QuestionBookComponentBuilder builder() {
		return new QuestionBookComponentBuilder();
	}

	private RecyclerView.Adapter<?> createAdapter() {
		// A null source from the main component fails here with NullPointerException before any
		// adapter is built.
		return AdapterModule.provideAdapter(questionBookModule, Preconditions.checkNotNull(appComponent.getQuestionSource(), "Cannot return null from a non-@Nullable component method"));
	}

	private QuestionBookActivity injectActivity(final QuestionBookActivity instance) {
		QuestionBookActivityInjector.setPresenter(instance,  Preconditions.checkNotNull(appComponent.getQuestionSource(), "Cannot return null from a non-@Nullable component method"));
		QuestionBookActivityInjector.setAdapter(instance, createAdapter());
		return instance;
	}

	@Override
	public void inject(final QuestionBookActivity activity) {
		injectActivity(activity);
	}

	public static final class QuestionBookComponentBuilder {
		private MyApplication.CategoryAdapterFactory questionBookModule;
		private LearnApplicationBase.MainComponent appComponent;

		private QuestionBookComponentBuilder() {
		}

		public QuestionBookComponentBuilder appComponent(final LearnApplicationBase.MainComponent builder) {
			this.appComponent = Preconditions.checkNotNull(builder);
			return this;
		}

		public LearnApplicationBase.QuestionBookActivityInjector build() {
			if (questionBookModule == null) {
				// The builder has no setter for this module, so it is created here on first build.
				this.questionBookModule = new MyApplication.CategoryAdapterFactory();
			}
			Preconditions.checkBuilderRequirement(appComponent, LearnApplicationBase.MainComponent.class);
			return new QuestionBookComponent(questionBookModule, appComponent);
		}
	}
}
