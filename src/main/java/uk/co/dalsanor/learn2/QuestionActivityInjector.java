/*
 * Injects the presenter into a QuestionActivity by assigning the activity's sessionClock field.
 */
package uk.co.dalsanor.learn2;

import app.nav.Presenter;

public final class QuestionActivityInjector {
  /**
   * This writes the activity field directly, so the field must be at least package-private.
   */
  public static void setPresenter(QuestionActivity instance, Presenter presenter) {
    instance.sessionClock = presenter;
  }
}
