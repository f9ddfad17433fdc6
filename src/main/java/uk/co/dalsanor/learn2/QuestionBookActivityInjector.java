/*
 * Assigns a content source and a results adapter directly to a QuestionBookActivity's fields,
 * replacing whatever each field held before.
 */
package uk.co.dalsanor.learn2;

import androidx.recyclerview.widget.RecyclerView;

public final class QuestionBookActivityInjector {
  public static void setPresenter(QuestionBookActivity instance, TheoryContentSource presenter) {
    instance.bookViewModel = presenter;
  }
  
  public static void setAdapter(QuestionBookActivity instance, RecyclerView.Adapter<?> adapter) {
    instance.resultsAdapter = adapter;
  }
}
