/*
 * Gets a QuestionPresenter from the module's createDataSourceFactory, using the loader the caller
 * passes in.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;

import dagger.internal.Preconditions;
import presenter.QuestionPresenter;
import app.voiceover.UrlBuilder;

public final class QuestionPagingSourceProvider {
  public static QuestionPresenter<TheoryQuestion, ?> providePagingSource(QuestionModule instance,
      Context context, UrlBuilder<TheoryQuestion, Void, Integer> loader) {
    // A null presenter makes checkNotNull throw NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createDataSourceFactory(context, loader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
