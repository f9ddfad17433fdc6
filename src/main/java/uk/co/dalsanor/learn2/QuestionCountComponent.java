/*
 * Supplies a question paging source built by QuestionPagingSourceProvider from the question
 * module, the app component's Context and a loader from QuestionLoaderProvider. As in
 * QuestionComponent, nothing is cached, so each getQuestionSource call builds a new loader and a
 * new source. Building requires both the question module and the app component; build throws
 * IllegalStateException when either is missing, and each setter rejects null.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import presenter.QuestionPresenter;
import app.voiceover.UrlBuilder;

public final class QuestionCountComponent implements MyApplication.QuestionCountSource {

	private final LearnApplicationBase.AppComponent appComponent;

	private final QuestionModule questionCountModule;

	private QuestionCountComponent(
			QuestionModule questionCountModuleParam, final LearnApplicationBase.AppComponent appComponentParam) {
		this.questionCountModule = questionCountModuleParam;
		this.appComponent = appComponentParam;
	}

	public static QuestionCountComponentBuilder builder() {
		return new QuestionCountComponentBuilder();
	}

	/**
	 * Builds a new paging source on each call, using a fresh loader from getUrlBuilder. A null
	 * context throws NullPointerException.
	 */
	@Override
	public QuestionPresenter<TheoryQuestion, ?> getQuestionSource() {
		return QuestionPagingSourceProvider.providePagingSource(questionCountModule, Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method"), getUrlBuilder());
	}

	/**
	 * Builds a new loader on each call; getQuestionSource fetches the Context once itself and once
	 * more through this method, so each source costs two Context lookups.
	 */
	public UrlBuilder<TheoryQuestion, Void, Integer> getUrlBuilder() {
		return QuestionLoaderProvider.provideLoader(questionCountModule, Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method"));
	}

	public static final class QuestionCountComponentBuilder {
		private QuestionModule questionCountModule;

		private LearnApplicationBase.AppComponent appComponent;

		private QuestionCountComponentBuilder() {
		}

		public QuestionCountComponentBuilder appComponent(final LearnApplicationBase.AppComponent builder) {
			this.appComponent = Preconditions.checkNotNull(builder);
			return this;
		}

		public MyApplication.QuestionCountSource build() {
			// There is no default for this module, so questionCountModule must be called before
			// build.
			Preconditions.checkBuilderRequirement(questionCountModule, QuestionModule.class);
			Preconditions.checkBuilderRequirement(appComponent, LearnApplicationBase.AppComponent.class);
			return new QuestionCountComponent(questionCountModule, appComponent);
		}

		public QuestionCountComponentBuilder questionCountModule(final QuestionModule questionCountModule) {
			this.questionCountModule = Preconditions.checkNotNull(questionCountModule);
			return this;
		}
	}
}
