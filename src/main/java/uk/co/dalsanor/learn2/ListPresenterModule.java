package uk.co.dalsanor.learn2;

public final class ListPresenterModule implements q7.a_2 {
  /**
   * Static provider that delegates to ListPresenterProvider.createListPresenter for the given
   * source.
   */
  public static QuestionSearcher provideListPresenter(
      LearnApplicationBase.ListPresenterProvider instance, TheoryContentSource source) {
    return n7.b_2.c(
        instance.createListPresenter(source), "Cannot return null from a non-@Nullable @Provides method");
  }
}
