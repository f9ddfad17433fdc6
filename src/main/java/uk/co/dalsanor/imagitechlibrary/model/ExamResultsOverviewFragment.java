/*
 * Exam results screen that shows everything the practice results screen shows, plus the elapsed
 * time stored in the "overview" page's data.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prometric.odtt.R;

import java.util.Collection;

import uk.co.dalsanor.mathete.model.CategoryScore;
import uk.co.dalsanor.mathete.model.Session;

public class ExamResultsOverviewFragment extends PracticeResultsOverviewFragment {
    private TextView resultsTimeView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned before super runs, so the view is already set by the time the superclass code
        // runs.
        resultsTimeView = view.findViewById(R.id.results_time);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void updateResults(Collection<CategoryScore> scores, Session session) {

        // Results can arrive after the fragment has left its activity; this return skips both the
        // base update and the view writes.
        if (!isAdded()) {
            return;
        }
        super.updateResults(scores, session);
        String elapsedTime = model.findPage("overview").getData().getString("elapsed_time");

        this.resultsTimeView.setText(elapsedTime);
        this.resultsTimeView.setVisibility(View.VISIBLE);
    }

}
