package questions;

import presenter.QuestionPresenter;
import uk.co.dalsanor.learn2.TheoryQuestion;

/** Hands out the question screen's voice-over presenter (also called QuestionCountSource). */
public interface QuestionSource {
    QuestionPresenter<TheoryQuestion, ?> getQuestionSource();
}
