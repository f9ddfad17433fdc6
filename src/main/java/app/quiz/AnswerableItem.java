/*
 * Wizard page that holds one question and keeps its marking state in the page's data store under
 * the keys "correct", "marked" and "selected_answers". Both finished and settled reduce to
 * isMarked, so a page counts as done once any result is recorded. setCorrect stores the result and
 * also marks the page, which means a wrong answer settles the page just as a right one does.
 * Change and submit events go to the QuestionListener given at construction; per the existing
 * comment, a QuestionSequence evaluates and scores the page at that point.
 */
package app.quiz;

import app.wizard.WizardModelListener;
import uk.co.dalsanor.imagitechlibrary.util.BooleanUtils;
import uk.co.dalsanor.mathete.model.MVQuestion;

/**
 * A type {@link QuestionBase} that presents a list of answers that can be selected, such as
 * multiple choice questions.
 *
 * @param <Q> The type of question the pages are providing answers to.
 */
public abstract class AnswerableItem<Q extends MVQuestion> extends QuestionBase implements ResultHolder {

    protected Q question;
    /**
     * Receives change and submit callbacks for this page; the constructor accepts a raw
     * QuestionListener, so its page type is not checked when it is stored.
     */
    private final QuestionListener<AnswerableItem<Q>> questionListener;

    public AnswerableItem(WizardModelListener<QuestionBase> wizardListener, QuestionListener questionListener, String key) {
        super(wizardListener, key);
        this.questionListener = questionListener;
    }

    public abstract boolean isAnswerable();

    @Override
    public boolean isFinished() {
        return isMarked();
    }

    @Override
    public boolean isSettled() {
        return isMarked();
    }

    public Q getQuestion() {
        return question;
    }

    @Override
    protected AnswerableItem<Q> self() {
        return this;
    }

    public boolean isCorrect() {
        // Falls back to false when no result has been stored yet.
        return getData().getBoolean("correct", false);
    }

    public boolean isMarked() {
        return getData().getBoolean("marked");
    }

    public boolean isRequiredAmountSelected() {
        // True only when the number of set flags equals the question's correct answer count, e.g.
        // 2 of 6 flags set on a question with 2 correct answers.
        boolean[] selectedItems = this.data.getBooleanArray("selected_answers");
        int count = BooleanUtils.countTrue(selectedItems);
        return selectedItems != null && count == getQuestion().getCorrectAnswerCount();
    }

    public void notifyQuestionChanged() {
        this.questionListener.onQuestionChanged(this);
    }

    /**
     * When questionListener is a QuestionSequence, this runs that sequence's submit, evaluate and score
     * steps.
     */
    public void notifySubmitted() {
        this.questionListener.onQuestionSubmitted(this);
    }

    public void setCorrect(boolean correct) {
        getData().putBoolean("correct", correct);
        // Recording any result, right or wrong, also marks the page.
        setMarked(true);
    }

    public void setMarked (boolean marked) {
        getData().putBoolean("marked", marked);
    }

    public AnswerableItem<Q> setQuestion(Q question) {
        this.question = question;
        return self();
    }

    @Override
    public String toString() {
        return "key: " + getKey()
                + ", isRequiredAmountSelected: " + isRequiredAmountSelected()
                + ", isCorrect: " + isCorrect()
                + ", isRequired: " + isRequired()
                + ", isMarked: " + isMarked()
                + ", isCompleted: " + isCompleted()
                ;
    }

}
