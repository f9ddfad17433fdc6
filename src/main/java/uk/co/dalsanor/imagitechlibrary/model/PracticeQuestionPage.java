/*
 * A practice page that counts as answerable as soon as enough answers are picked. It counts as
 * completed only once a selection is saved, the required amount is picked, and the page is marked.
 * onPostMarked drives the fragment through submission, shaking the answers when too few are
 * picked. createFragment chooses a text case-study fragment or a normal practice fragment for the
 * question.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import androidx.fragment.app.Fragment;

import app.quiz.QuestionBase;
import app.quiz.QuestionListener;
import app.wizard.WizardModelListener;

import uk.co.dalsanor.learn2.CaseStudyQuestion;
import uk.co.dalsanor.mathete.model.MVQuestion;

import logging.Logger;

public class PracticeQuestionPage<Q extends MVQuestion> extends NormalQuestionPage<Q> {
    public PracticeQuestionPage(WizardModelListener<QuestionBase> wizardModelListener, QuestionListener questionListener, String key) {
        super(wizardModelListener, questionListener, key);
    }

    @Override
    public boolean isCompleted() {
        // All three must hold: a saved selected_answers array, the required number of answers
        // picked, and the page marked.
        return data.getBooleanArray("selected_answers") != null && isRequiredAmountSelected() && isMarked();
    }

    @Override
    public boolean isPractice() {
        return true;
    }

    @Override
    public boolean isAnswerable() {
        return isRequiredAmountSelected();
    }

    /**
     * Acts only when the attached fragment is one of the two practice fragment types. An already
     * marked page is ignored with a warning, too few answers shakes the answers, and otherwise
     * refreshPage starts the marking flow.
     */
    public void onPostMarked() {
        if (fragmentRef != null) {
            NormalQuestionFragment qf = (NormalQuestionFragment) fragmentRef.get();
            if (qf != null && (qf instanceof PracticeNormalQuestionFragment
                    || qf instanceof PracticeTextCaseStudyQuestionFragment)) {
                boolean isMarked =isMarked();
                boolean isAnswerable = isAnswerable();
                if (isMarked) {
                    Logger.warn("onPostMarked called, but already marked. Ignoring request.");
                    return;
                }

                if (!isAnswerable) {
                    qf.shakeAnswers();
                    return;
                }
                qf.refreshPage();
            }
        }
    }

    @Override
    public Fragment createFragment() {
        Q q = getQuestion();
        if (q instanceof CaseStudyQuestion) {
            CaseStudyQuestion csq = (CaseStudyQuestion) q;
            // Video case studies ("tcstVideo") throw UnsupportedOperationException; other case
            // studies get the text fragment.
            if ("tcstVideo".equals(csq.getCaseStudy().getCaseStudyType())) {
                throw new UnsupportedOperationException("Practice video case studies aren't supported yet");
            }
            return PracticeTextCaseStudyQuestionFragment.newInstance(getKey());
        } else {
            return PracticeNormalQuestionFragment.newInstance(getKey());
        }
    }




}
