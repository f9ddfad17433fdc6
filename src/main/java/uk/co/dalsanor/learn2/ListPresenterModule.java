/*
 * Provides a QuestionSearcher by passing the content source to ListPresenterProvider, throwing a
 * NullPointerException if the provider returns null.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

public final class ListPresenterModule {
  public static QuestionSearcher provideListPresenter(
      LearnApplicationBase.ListPresenterProvider instance, TheoryContentSource source) {
    return Preconditions.checkNotNull(
        instance.createListPresenter(source), "Cannot return null from a non-@Nullable @Provides method");
  }
}
