/*
 * A wizard page for a multiple-choice question. It keeps its flag in the page data bundle and
 * records whether the flag changed since the last applyChanges. It holds its fragment through a
 * weak reference, so it can stop the voiceover or select answers without keeping the fragment
 * alive. dispatchAnswerFlags turns a bitmask into one fragment action, mapping answer slots
 * through the question's order.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import app.quiz.AnswerableItem;
import app.quiz.CategoryResult;
import app.quiz.QuestionBase;
import app.quiz.QuestionListener;
import app.wizard.WizardModelListener;

import java.lang.ref.WeakReference;

import uk.co.dalsanor.imagitechlibrary.util.BitmaskUtils;
import uk.co.dalsanor.learn2.CaseStudyQuestion;
import uk.co.dalsanor.mathete.model.MVQuestion;

public abstract class NormalQuestionPage<Q extends MVQuestion> extends AnswerableItem<Q> {

    /**
     * Set by attachFragment when the fragment's view is created; the weak reference lets a
     * destroyed fragment be collected.
     */
    protected WeakReference<AVoiceoverQuestionFragment> fragmentRef;

    public NormalQuestionPage(WizardModelListener<QuestionBase> wizardModelListener, QuestionListener questionListener, String key) {
        super(wizardModelListener, questionListener, key);
    }

    /**
     * Only stops the voiceover of the attached fragment, and only if that fragment is still alive.
     */
    public void refreshFragment() {
        if (fragmentRef != null) {
            AVoiceoverQuestionFragment f = fragmentRef.get();
            if (f != null) {
                f.stopVoiceover();
            }
        }
    }

    public void setFlagged(boolean flagged) {
        // flagChanged is raised only when the value actually differs, so setting the same value
        // again changes nothing; applyChanges clears it.
        if (flagged != isFlagged()) {
            flagChanged = true;
        }
        getData().putBoolean("flagged", flagged);
    }

    protected boolean flagChanged;


    public boolean isFlagged() {
        // A page whose flag was never set reads as not flagged, since Bundle.getBoolean defaults
        // to false.
        return getData().getBoolean("flagged");
    }

    public void attachFragment(AVoiceoverQuestionFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public String getKey() {
        Q question = getQuestion();
        // Case-study questions get a "cs-" prefix, so a key of "12" becomes "cs-12"; a null
        // question keeps the plain key.
        if (question != null && question instanceof CaseStudyQuestion) {
            return "cs-" + super.getKey();
        }
        return super.getKey();
    }

    @Override
    public void applyChanges() {
        super.applyChanges();
        this.flagChanged = false;
    }

    @Override
    public boolean allowsNavigation() {
        return true;
    }

    @Override
    protected AnswerableItem<Q> self() {
        return this;
    }

    /**
     * Finds where the given answer number sits in the question's display order. For example, with
     * an order of [2, 0, 1], answer 0 is at position 1.
     */
    public Integer getAnswerIndex(int answerIndex) {
        Q question = getQuestion();
        return question.getOrder().indexOf(answerIndex);
    }

    @Override
    public CategoryResult getResult() {
        CategoryResult result = new CategoryResult();
        result.setCategoryId(getQuestion().getCategoryId());
        result.setCorrect(isCorrect());
        result.setCategoryName(getQuestion().getCategoryName());

        return result;
    }

    public boolean canSelectAnswers(){
        return true;
    }

    public boolean isPractice(){
        return false;
    }

    /**
     * Checks the bits in a fixed order and acts only on the first one set. Bit 2048 starts the
     * voiceover; bits 1, 2, 4, 8, 16 and 8192 select answers 0 to 5, each mapped through
     * getAnswerIndex. Flags of 6 therefore select only answer 1. Without a live fragment, nothing
     * happens.
     */
    public void dispatchAnswerFlags(int flags){
        if (fragmentRef != null) {
            AVoiceoverQuestionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (BitmaskUtils.hasFlag(flags, 2048)) {
                    fragment.setVoiceoverPlaying(true);
                } else if (BitmaskUtils.hasFlag(flags, 1)) {
                    fragment.setItemState(getAnswerIndex(0), true);
                } else if (BitmaskUtils.hasFlag(flags, 2)) {
                    fragment.setItemState(getAnswerIndex(1), true);
                } else if (BitmaskUtils.hasFlag(flags, 4)) {
                    fragment.setItemState(getAnswerIndex(2), true);
                } else if (BitmaskUtils.hasFlag(flags, 8)) {
                    fragment.setItemState(getAnswerIndex(3), true);
                } else if (BitmaskUtils.hasFlag(flags, 16)) {
                    fragment.setItemState(getAnswerIndex(4), true);
                } else if (BitmaskUtils.hasFlag(flags, 8192)) {
                    fragment.setItemState(getAnswerIndex(5), true);
                }
            }
        }
    }
}
