/*
 * Supplies a question presenter assembled by QuestionPresenterModule from the question loader
 * module, the app component's Context and a URL builder made by QuestionFactoryModule. Nothing is
 * cached: every getQuestionSource call builds a new URL builder and presenter and fetches the
 * Context twice. The builder requires both the loader module and the app component, and build
 * throws IllegalStateException if either is missing.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import presenter.QuestionPresenter;
import app.voiceover.UrlBuilder;

/**
 * Builds the question source from the question loader module and the app dependencies.
 */
public final class QuestionComponent implements LearnApplicationBase.QuestionSourceComponent {
	private final LearnApplicationBase.AppComponent appComponent;
	private final LearnApplicationBase.QuestionLoaderModule questionModule;

	private QuestionComponent(
			LearnApplicationBase.QuestionLoaderModule questionModuleParam, final LearnApplicationBase.AppComponent appComponentParam) {
		this.appComponent = appComponentParam;
		this.questionModule = questionModuleParam;
	}

	public static QuestionComponentBuilder builder() {
		return new QuestionComponentBuilder();
	}

	@Override
	public QuestionPresenter<TheoryQuestion, ?> getQuestionSource() {
		return QuestionPresenterModule.provideQuestionPresenter(questionModule, Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method"), getUrlBuilder());
	}

	/**
	 * Builds a new loader per call from the module and the app Context; a null Context throws
	 * NullPointerException.
	 */
	public UrlBuilder<TheoryQuestion, Void, Integer> getUrlBuilder() {
		return QuestionFactoryModule.provideQuestionFactory(questionModule, Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method"));
	}

	public static final class QuestionComponentBuilder {
		private LearnApplicationBase.QuestionLoaderModule questionModule;

		private LearnApplicationBase.AppComponent appComponent;

		private QuestionComponentBuilder() {
		}

		public QuestionComponentBuilder setComponent(final LearnApplicationBase.AppComponent builder) {
			// Null is rejected here at once rather than later at build.
			this.appComponent = Preconditions.checkNotNull(builder);
			return this;
		}

		/**
		 * Both setters must have run first; unlike the other builders in this package, no default
		 * module is created.
		 */
		public LearnApplicationBase.QuestionSourceComponent build() {
			Preconditions.checkBuilderRequirement(questionModule, LearnApplicationBase.QuestionLoaderModule.class);
			Preconditions.checkBuilderRequirement(appComponent, LearnApplicationBase.AppComponent.class);
			return new QuestionComponent(questionModule, appComponent);
		}

		public QuestionComponentBuilder setQuestionLoaderModule(final LearnApplicationBase.QuestionLoaderModule questionModule) {
			this.questionModule = Preconditions.checkNotNull(questionModule);
			return this;
		}
	}
}
