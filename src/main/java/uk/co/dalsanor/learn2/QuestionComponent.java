package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import presenter.QuestionPresenter;
import app.voiceover.UrlBuilder;

/**
 * Builds the question source from the question loader module and the app dependencies.
 */
public final class QuestionComponent implements AppComponent.QuestionSourceComponent {
	/**
	 * Both fields are required; the builder refuses to build until each has been set.
	 */
	private final AppComponent.AppDependencies appComponent;
	private final AppComponent.QuestionLoaderModule questionModule;

	private QuestionComponent(
			AppComponent.QuestionLoaderModule questionModuleParam, final AppComponent.AppDependencies appComponentParam) {
		this.appComponent = appComponentParam;
		this.questionModule = questionModuleParam;
	}

	public static QuestionComponentBuilder builder() {
		return new QuestionComponentBuilder();
	}

	/**
	 * A new presenter is built on every call, and nothing is cached. A null context throws
	 * NullPointerException with the message below.
	 */
	@Override
	public QuestionPresenter<TheoryQuestion, ?> getQuestionSource() {
		return QuestionPresenterModule_ProvideQuestionPresenterFactory.provideQuestionPresenter(questionModule, Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method"), getQuestionStats());
	}

	/**
	 * Returns a fresh instance on each call. getQuestionSource calls this, so each presenter gets
	 * its own factory.
	 */
	public UrlBuilder<TheoryQuestion, Void, Integer> getQuestionStats() {
		return QuestionFactoryModule_ProvideQuestionFactoryFactory.provideQuestionFactory(questionModule, Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method"));
	}

	public static final class QuestionComponentBuilder {
		private AppComponent.QuestionLoaderModule questionModule;

		private AppComponent.AppDependencies appComponent;

		private QuestionComponentBuilder() {
		}

		/**
		 * A null argument throws NullPointerException straight away, not at build time.
		 */
		public QuestionComponentBuilder appComponent(final AppComponent.AppDependencies builder) {
			this.appComponent = Preconditions.checkNotNull(builder);
			return this;
		}

		/**
		 * Throws IllegalStateException if either the module or the app dependencies were not
		 * supplied.
		 */
		public AppComponent.QuestionSourceComponent build() {
			Preconditions.checkBuilderRequirement(questionModule, AppComponent.QuestionLoaderModule.class);
			Preconditions.checkBuilderRequirement(appComponent, AppComponent.AppDependencies.class);
			return new QuestionComponent(questionModule, appComponent);
		}

		public QuestionComponentBuilder questionModule(final AppComponent.QuestionLoaderModule questionModule) {
			this.questionModule = Preconditions.checkNotNull(questionModule);
			return this;
		}
	}
}
