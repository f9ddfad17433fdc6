/*
 * Provides the question list adapter from ListAdapterProvider, throwing a NullPointerException if
 * the provider returns null.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

public final class ListAdapterModule {
  public static QuestionListAdapterBase provideListAdapter(LearnApplicationBase.ListAdapterProvider instance) {
    return Preconditions.checkNotNull(
        instance.createAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
