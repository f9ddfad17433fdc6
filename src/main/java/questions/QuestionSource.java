/*
 * Gives access to the presenter that drives voice-over for theory questions.
 */
package questions;

import presenter.QuestionPresenter;
import uk.co.dalsanor.learn2.TheoryQuestion;

/** Hands out the question screen's voice-over presenter. */
public interface QuestionSource {
    QuestionPresenter<TheoryQuestion, ?> getQuestionSource();
}
