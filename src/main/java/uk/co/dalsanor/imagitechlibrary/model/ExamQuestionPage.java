/*
 * Page type for exam questions. It always allows answer selection and counts as practice and
 * answerable. It counts as completed when flagged, answered with enough choices, or marked. It
 * picks a normal, text case-study or video case-study fragment from the question type, and it can
 * forward a play request to optional video callbacks.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import androidx.fragment.app.Fragment;

import app.quiz.QuestionBase;
import app.quiz.QuestionListener;
import app.wizard.WizardModelListener;

import uk.co.dalsanor.learn2.CaseStudyQuestion;
import uk.co.dalsanor.mathete.model.MVQuestion;

public class ExamQuestionPage<Q extends MVQuestion> extends NormalQuestionPage<Q> {

    /**
     * Null until setVideoCallbacks is called; until then invokeVideoCallback does nothing.
     */
    private VideoCaseStudyQuestionFragment.VideoCallbacks videoCallbacks = null;

    public ExamQuestionPage(WizardModelListener<QuestionBase> listener, QuestionListener<?>moduleModel, String key) {
        super(listener,moduleModel,key);
    }

    @Override
    public boolean canSelectAnswers() {
        return true;
    }
    @Override
    public boolean isPractice() {
        return true;
    }

    public void invokeVideoCallback() {
        if (videoCallbacks != null) {
            videoCallbacks.onPlayRequested();
        }
    }
    public void setVideoCallbacks(VideoCaseStudyQuestionFragment.VideoCallbacks callbacks) {
        this.videoCallbacks = callbacks;
    }

    @Override
    public Fragment createFragment() {
        Q question = getQuestion();
        // Only a case-study type of "tcstVideo" gives the video fragment; any other case-study
        // type, null included, gives the text fragment.
        if (question instanceof CaseStudyQuestion) {

            String caseStudyType = ((CaseStudyQuestion)question).getCaseStudy().getCaseStudyType();
            if ("tcstVideo".equals(caseStudyType)) {
                return ExamVideoCaseStudyQuestionFragment.newInstance(getKey());
            } else {
                return ExamTextCaseStudyQuestionFragment.newInstance(getKey());
            }
        }

        return ExamNormalQuestionFragment.newInstance(getKey());
    }

    @Override
    public boolean isCompleted() {
        // Any one of the three conditions is enough; for example, a flagged question with no
        // answers counts as completed.
        return isFlagged() || isRequiredAmountSelected() || isMarked();
    }
    @Override
    public boolean isFinished() {
        return isCompleted();
    }

    @Override
    public boolean isAnswerable() {
        return true;
    }
}
