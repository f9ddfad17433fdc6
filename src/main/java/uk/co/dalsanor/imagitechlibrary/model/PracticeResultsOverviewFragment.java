/*
 * Shows the end of a practice session: correct and wrong counts, a pass/fail verdict, an optional
 * footer, and a share button that is visible only on a pass. Each page-tree change looks up the
 * "overview" page. Once the wizard's session is complete, it reads the session and category scores
 * from that page's data bundle and passes them to updateResults.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.quiz.QuestionBase;

import com.prometric.odtt.R;

import java.util.Collection;
import java.util.Locale;

import uk.co.dalsanor.learn2.FeatureFlags;
import uk.co.dalsanor.learn2.QuestionActivity;
import uk.co.dalsanor.mathete.model.CategoryScore;
import uk.co.dalsanor.mathete.model.Session;

public class PracticeResultsOverviewFragment extends ResultsOverviewFragment {

    public View shareButton;
    private TextView correctCountView, wrongCountView, verdictView;

    private void shareResults(View t) {
        ((QuestionActivity)requireActivity()).shareScore();
    }


    @Override
    public void onPageTreeChanged() {
        // showPage ignores the result unless it is a ResultOverviewPage and the session is
        // complete.
        showPage(model.findPage("overview"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_overview_results, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        correctCountView = view.findViewById(R.id.results_overview_correct_count);
        wrongCountView = view.findViewById(R.id.results_overview_wrong_count);
        verdictView = view.findViewById(R.id.results_verdict_text);
        // updateResults writes to these three views without null checks, so they are bound before
        // the superclass setup runs.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void updateResults(Collection<CategoryScore> list, Session session) {
        // getString and requireContext below need an attached fragment, so updates that arrive
        // after detaching are dropped.
        if (!isAdded()) return;
        super.updateResults(list, session);
        if (session != null) {
            int correctCount = session.getCorrectQuestions();
            // Any question that is not counted correct is shown as wrong. For example, 50 total
            // with 43 correct shows 7.
            int wrongCount = session.getTotalQuestions() - correctCount;

            correctCountView.setText(Integer.toString(correctCount));
            wrongCountView.setText(Integer.toString(wrongCount));

            String verdict = getString(session.isPassed() ? R.string.pass : R.string.fail).toUpperCase(Locale.US);
            String verdictString = verdict;
            // With the flag off, the verdict goes into a longer string with the percentage cut to
            // a whole number by the int cast, so 86.9 shows as 86.
            if (!FeatureFlags.isEnabledByDefault()) {
                verdictString = getString(R.string.verdict_full, Integer.toString((int) session.getPercentage()), verdict);
            }
            verdictView.setText(verdictString);
            if (FeatureFlags.isEnabledByDefault()) {
                if (session.isPassed()) {
                    // Checking the footer count stops repeated updates from adding a second
                    // footer.
                    if (getListView().getFooterViewsCount() == 0) {
                        View footer = LayoutInflater.from(requireContext()).inflate(R.layout.footer_results, getListView(), false);
                        getListView().addFooterView(footer);
                    }
                }
            }

            // This is looked up again on each update. If the view is gone, the previous reference
            // is kept.
            if (getView()!=null)
                shareButton = getView().findViewById(R.id.buttonShare);

            if (shareButton != null) {
                if (session.isPassed()) {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE);
                }
            }

            if (shareButton != null) {
                // Each update sets the listener again. setOnClickListener replaces the earlier
                // one, so repeated updates do not stack listeners.
                shareButton.setOnClickListener(t -> shareResults(t));
            }
        }
    }

    @Override
    public void showPage(QuestionBase page) {
        // All three checks must pass before anything is read. Otherwise the views keep what they
        // last showed.
        if (!(page instanceof ResultOverviewPage)) return;
        if (! (model instanceof QuestionWizardModel)) return;
        if (! ((QuestionWizardModel)model).isSessionComplete()) return;
        Session session = page.getData().getParcelable("session");
        // A null session skips the whole counts and verdict block in updateResults.
        updateResults(page.getData().getParcelableArrayList("category_score"), session);
    }
}
