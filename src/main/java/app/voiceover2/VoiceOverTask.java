/*
 * Presenter for theory questions that supplies its own per-item state. That state puts a
 * case-study part, flag 16384, ahead of the usual parts whenever a case-study question's study
 * differs from the last one seen, so a run of questions on one study plays the study only once.
 * The state also lets that part play for case-study questions even when the base presenter's rule
 * would refuse it.
 */
package app.voiceover2;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.voiceover.PlaybackListener;
import app.voiceover.UrlBuilder;
import uk.co.dalsanor.imagitechlibrary.util.BitmaskUtils;
import presenter.QuestionPresenter;
import uk.co.dalsanor.learn2.CaseStudyQuestion;
import uk.co.dalsanor.learn2.TheoryCaseStudy;
import uk.co.dalsanor.learn2.TheoryQuestion;

/**
 *  Voice-over presenter for theory questions that also plays the case study
 *   part whenever the case study changes.
 */
public class VoiceOverTask extends QuestionPresenter<TheoryQuestion, Void> {

    public VoiceOverTask(Context context, PlaybackListener<Integer> listener,
                         UrlBuilder<TheoryQuestion, Void, Integer> urlBuilder) {
        super(context, listener, urlBuilder);
    }

    @Override
    public void showVolumeWarning() {
        Toast.makeText(this.context, "Turn up volume to hear the voice-over properly", Toast.LENGTH_LONG).show();
    }

    @Override
    protected ItemState<TheoryQuestion, Void> createItemState() {
        return new CaseStudyTracker(this);
    }

    private class CaseStudyTracker extends ItemState<TheoryQuestion, Void> {
        /**
         * Holds the last case study whose part was queued. It is null until the first case-study
         * question, so that question always gets the part, and questions without a case study
         * leave it unchanged.
         */
        private TheoryCaseStudy lastStudy;

        public CaseStudyTracker(QuestionPresenter<TheoryQuestion, Void> presenter) {
            super(presenter);
        }

        @Override
        public List<Integer> getParts() {
            List<Integer> basicParts = super.getParts();

            TheoryQuestion question = this.getItem();
            if (question instanceof CaseStudyQuestion) {
                CaseStudyQuestion csq = (CaseStudyQuestion) question;
                TheoryCaseStudy study = csq.getCaseStudy();

                if (!study.equals(this.lastStudy)) {
                    this.lastStudy = study;
                    // The list is copied first so the one returned by super.getParts() is not
                    // changed.
                    basicParts = new ArrayList<>(basicParts);
                    // Add the 'Case Study' part code to the front of the list
                    basicParts.add(0, 16384);
                }
            }

            return basicParts;
        }

        @Override
        protected boolean canPlayPart(Integer part, TheoryQuestion question) {
            // Widens the base rule only for part 16384 on case-study questions.
            return super.canPlayPart(part, question)
                    || (question instanceof CaseStudyQuestion
                            && BitmaskUtils.hasFlag(part, 16384));
        }
    }
}
