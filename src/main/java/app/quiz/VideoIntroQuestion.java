/*
 * Wizard page for a video case study introduction. It reports itself finished and settled from the
 * start, and it creates a VideoCaseStudyQuestionIntroFragment for display.
 */
package app.quiz;

import androidx.fragment.app.Fragment;

import app.wizard.WizardModelListener;
import uk.co.dalsanor.imagitechlibrary.model.VideoCaseStudyQuestionIntroFragment;

/**
 * A wizard page that shows the introduction to a video case study.
 */
public class VideoIntroQuestion extends QuestionBase {

    public VideoIntroQuestion(WizardModelListener<QuestionBase> wizardListener, String key) {
        super(wizardListener, key);
    }

    @Override
    public Fragment createFragment() {
        return new VideoCaseStudyQuestionIntroFragment();
    }

    /**
     * The page has no answer to give, so it counts as finished as soon as it exists.
     */
    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public boolean isSettled() {
        return true;
    }

    @Override
    protected VideoIntroQuestion self() {
        return this;
    }
}
