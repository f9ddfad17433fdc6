package uk.co.dalsanor.imagitechlibrary.model;

import app.quiz.QuestionBase;
import app.quiz.QuestionListener;

import app.wizard.WizardModelListener;

import uk.co.dalsanor.mathete.model.MVQuestion;

/**
 * A page for displaying a question of type {@link uk.co.dalsanor.mathete.model.MVQuestion}.
 * <p />
 * These pages treat questions the same as practice questions to show the correct answer
 * immediately.
 *
 * @param <Q>              The type of question to show in the page.
 */
public class ViewQuestionPage<Q extends MVQuestion> extends PracticeQuestionPage<Q> {

    /**
     * Create a new view question page.
     *
     * @param surface          Listener passed on to the parent page.
     * @param listener         Listener for the question of the page.
     * @param parentTitle      Title passed on to the parent page.
     */
    public ViewQuestionPage(WizardModelListener<QuestionBase> surface, QuestionListener listener, String parentTitle) {
        super(surface, listener, parentTitle);
    }

    /**
     * These four flags are fixed to true whatever the state of the page or its question. The page
     * therefore counts as practice, completed and answerable, and shows the answer from the start.
     */
    @Override
    public boolean isPractice() {
        return true;
    }

    @Override
    public boolean isCompleted() {
        return true;
    }

    @Override
    public boolean isShowingAnswer() {
        return true;
    }

    @Override
    public boolean isAnswerable() {
        return true;
    }
}
