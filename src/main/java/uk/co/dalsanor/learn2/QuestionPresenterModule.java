/*
 * Provides the question presenter by having the QuestionLoaderModule build a question loader from
 * a Context and the supplied UrlBuilder, and throws NullPointerException if the module returns
 * null.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import android.content.Context;

import presenter.QuestionPresenter;
import app.voiceover.UrlBuilder;

public final class QuestionPresenterModule {
    public static QuestionPresenter<TheoryQuestion, ?> provideQuestionPresenter(LearnApplicationBase.QuestionLoaderModule module, Context context, UrlBuilder<TheoryQuestion, Void, Integer> loaderFactory) {
        return Preconditions.checkNotNull(module.createQuestionLoader(context, loaderFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
