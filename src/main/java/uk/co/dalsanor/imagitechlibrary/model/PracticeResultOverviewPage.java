/*
 * A practice results page stored under the key "overview", whose screen is a new
 * PracticeResultsOverviewFragment.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import androidx.fragment.app.Fragment;

import app.quiz.QuestionBase;

import app.wizard.WizardModelListener;

public class PracticeResultOverviewPage extends ResultOverviewPage {

    protected PracticeResultOverviewPage(WizardModelListener<QuestionBase> listener) {
        // PracticeResultsOverviewFragment looks this page up by this same key.
        super(listener, "overview");
    }

    @Override
    public Fragment createFragment() {
        return new PracticeResultsOverviewFragment();
    }
}
