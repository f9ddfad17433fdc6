/*
 * Result-overview page for exams that builds an ExamResultsOverviewFragment.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import androidx.fragment.app.Fragment;

import app.quiz.QuestionBase;
import app.wizard.WizardModelListener;

public class ExamResultOverviewPage extends ResultOverviewPage {
    /**
     * The key is fixed as "overview", the key the results fragment uses to find this page's data.
     */
    protected ExamResultOverviewPage(WizardModelListener<QuestionBase> listener) {
        super(listener, "overview");
    }

    @Override
    public Fragment createFragment() {
        return new ExamResultsOverviewFragment();
    }
}
