package uk.co.dalsanor.learn2;

public final class ListAdapterModule implements q7.a_2 {
  /**
   * Static provider that delegates to ListAdapterProvider.createAdapter.
   */
  public static QuestionListAdapterBase provideListAdapter(LearnApplicationBase.ListAdapterProvider instance) {
    return n7.b_2.c(
        instance.createAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
