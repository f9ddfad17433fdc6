/*
 * Provides the question UrlBuilder by asking the given QuestionLoaderModule to create its loader
 * callback for a Context, and throws NullPointerException if the module returns null.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import android.content.Context;

import app.voiceover.UrlBuilder;

public final class QuestionFactoryModule {
    public static UrlBuilder<TheoryQuestion, Void, Integer> provideQuestionFactory(LearnApplicationBase.QuestionLoaderModule module, Context context) {
        return Preconditions.checkNotNull(module.createLoaderCallback(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
