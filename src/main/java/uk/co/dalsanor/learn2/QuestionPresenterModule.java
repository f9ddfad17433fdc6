package uk.co.dalsanor.learn2;

import android.content.Context;

import presenter.QuestionPresenter;
import app.voiceover.UrlBuilder;

public final class QuestionPresenterModule implements q7.a_2 {
    /**
     * The presenter is built by the loader module from the context and the loader factory. This
     * provider must not return null.
     */
    public static QuestionPresenter<TheoryQuestion, ?> provideQuestionPresenter(LearnApplicationBase.QuestionLoaderModule questionFactory, Context context, UrlBuilder<TheoryQuestion, Void, Integer> loaderFactory) {
        QuestionPresenter<TheoryQuestion, ?> presenter = questionFactory.createQuestionLoader(context, loaderFactory);
        return n7.b_2.c(presenter, "Cannot return null from a non-@Nullable @Provides method");
    }
}
