/*
 * Asks a QuestionModule for its loader and rejects a null result.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;

import dagger.internal.Preconditions;
import app.voiceover.UrlBuilder;

public final class QuestionLoaderProvider {
  public static UrlBuilder<TheoryQuestion, Void, Integer> provideLoader(QuestionModule instance,
      Context context) {
    // Throws NullPointerException with this message if createLoader returns null.
    return Preconditions.checkNotNull(instance.createLoader(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
