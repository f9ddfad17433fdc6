/*
 * Result page under the key "details" that opens a ResultsDetailsFragment. It keeps the
 * show-incorrect-only choice in the page's data bundle, so the fragment can read it back when its
 * view is restored.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import androidx.fragment.app.Fragment;

import app.quiz.QuestionBase;

import app.wizard.WizardModelListener;

public class ResultDetailsPage extends ResultPage {
    @Override
    public Fragment createFragment() {
        return new ResultsDetailsFragment();
    }

    public ResultDetailsPage(WizardModelListener<QuestionBase> model) {
        super(model, "details");
    }

    public boolean isShowIncorrectOnly() {
        // Defaults to false when the key was never stored, so the full list is shown first.
        return getData().getBoolean("show_incorrect_only", false);
    }

    public void setShowIncorrectOnly(boolean showIncorrectOnly) {
        getData().putBoolean("show_incorrect_only", showIncorrectOnly);
    }
}
