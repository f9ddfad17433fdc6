/*
 * Shows question progress totals and the average time per question. Once the view exists, it looks
 * up its widgets and runs several count and sum queries on the app's readable database, using the
 * subset mask and an excluded category as arguments. It then fills the text views and progress
 * bars. The progress and sessions table expressions come from SubscriptionQuerySource.
 */
package uk.co.dalsanor.learn2;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prometric.odtt.R;

public class SummaryProgressFragment extends Fragment
{
    private TextView averageTimeText;
    private TextView summaryHeader;
    private TextView seenCountText;
    private TextView incorrectCountText;
    private ProgressBar correctProgressBar;
    private TextView correctCountText;
    private ProgressBar seenProgressBar;
    private ProgressBar incorrectProgressBar;
    public View timeTakenContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_summary_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        summaryHeader = view.findViewById(R.id.progress_summary_header);
        averageTimeText = view.findViewById(R.id.progress_average_time_data);
        seenProgressBar = view.findViewById(R.id.progress_bar_total_seen);
        correctProgressBar = view.findViewById(R.id.progress_bar_total_correct);
        incorrectProgressBar = view.findViewById(R.id.progress_bar_total_incorrect);
        seenCountText = view.findViewById(R.id.data_seen_count);
        correctCountText = view.findViewById(R.id.data_correct_count);
        incorrectCountText = view.findViewById(R.id.data_incorrect_count);
        timeTakenContainer = view.findViewById(R.id.summary_time_taken_container);
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity act = getActivity();
        ConfigStore helper = ((LearnApplicationBase) act.getApplication()).getDataComponent();
        SQLiteDatabase db = helper.getReadableDatabase();
        // These are the shared arguments for the filtered queries. A question counts when its
        // subset_mask shares a bit with the stored mask and its category is not Case Study; for
        // example, mask 6 and question mask 4 give 4 > 0.
        String[] args = new String[]{Integer.toString(AppPreferences.getSubsetMask(act)), "Case Study"};
        String totalQuestionsQuery = "SELECT count(theory_questions._id) from theory_questions  WHERE theory_questions.subset_mask&?>0 AND theory_questions.category<>?";
        long totalQuestionCount = DatabaseUtils.longForQuery(db, totalQuestionsQuery, args);

        SubscriptionQuerySource progress = new SubscriptionQuerySource(act);
        String questionProgressTable = progress.getProgressQuery();
        // Counts distinct questions that have any progress row, under the same subset and category
        // filter.
        String questionProgressQuery =
                "SELECT count (DISTINCT question_progress.question_unique_id) FROM " +
                        questionProgressTable + " AS question_progress" +
                        " LEFT JOIN theory_questions" +
                        " ON question_progress.question_unique_id=theory_questions.unique_id" +
                        " WHERE theory_questions.subset_mask&?>0 AND theory_questions.category<>?";
        // Starts from theory_questions, but the correct=1 filter drops questions with no progress
        // row. Only questions with a correct answer are counted, each once.
        String correctAnswersQuery =
                "SELECT  count(DISTINCT question_progress.question_unique_id)" +
                        " FROM theory_questions" +
                        " LEFT JOIN " + questionProgressTable + " AS question_progress" +
                        " ON question_progress.question_unique_id=theory_questions.unique_id" +
                        " WHERE theory_questions.subset_mask&?>0 AND theory_questions.category<>?" +
                        " AND correct=1";
        String sessionsTableName = progress.getSessionsQuery();
        String questionTimeQuery =
                "SELECT  sum(time_elapsed)" +
                        " FROM " + sessionsTableName +
                        " WHERE time_elapsed>0";
        // The total questions across all sessions, used as the divisor for the average time.
        String sessionQuestionCountQuery =
                "SELECT  sum(total_questions)" +
                        " FROM " + sessionsTableName;
        long total_questions_seen = DatabaseUtils.longForQuery(db, questionProgressQuery, args);
        long total_question_count = DatabaseUtils.longForQuery(db, sessionQuestionCountQuery, null);
        long correct_count = DatabaseUtils.longForQuery(db, correctAnswersQuery, args);
        long total_session_time_seconds = DatabaseUtils.longForQuery(db, questionTimeQuery, null);
        // With the beta flag on, only sessions of the current subscription are counted; otherwise
        // the null selection counts every row of sessions.
        String sessionTableQuery = null;
        if (FeatureFlags.isBetaEnabled())
        {
            sessionTableQuery =
                    "subscription_id=" + AppPreferences.getCurrentSubscriptionId(act);
        }

        long session_count = DatabaseUtils.queryNumEntries(db, "sessions", sessionTableQuery);
        db.close();

        // The time sum is divided by 1000, then by the session question total: 90000 over 30
        // questions gives 90, then 3, shown as 00:03. Only positive time_elapsed rows are summed,
        // and a zero sum hides the time row instead.
        if (total_session_time_seconds > 0)
        {
            long time_seconds = total_session_time_seconds / 1000;

            timber.log.Timber.d("total question time : " + time_seconds + "\ntotal session count : " + session_count);
            long averageQuestionTime = (long) ((double) time_seconds / (double) total_question_count);
            averageTimeText.setText(DateUtils.formatElapsedTime(averageQuestionTime));
        }
        else
        {
            timeTakenContainer.setVisibility(View.GONE);
        }

        // Incorrect is seen minus correct, so any seen question without a correct answer counts as
        // incorrect; for example, 40 seen and 31 correct give 9.
        long incorrectQuestions = total_questions_seen - correct_count;

        summaryHeader.setText(act.getString(R.string.based_on_x_questions, total_questions_seen));
        seenCountText.setText(getString(R.string.x_dash_y, total_questions_seen, totalQuestionCount));
        // Counts are cast to int for the bars. The seen bar is scaled to all matching questions,
        // while the correct and incorrect bars are scaled to the seen count.
        seenProgressBar.setMax((int) totalQuestionCount);
        seenProgressBar.setProgress((int) total_questions_seen);
        correctCountText.setText(getString(R.string.x_dash_y, correct_count, total_questions_seen));
        correctProgressBar.setMax((int) total_questions_seen);
        correctProgressBar.setProgress((int) correct_count);
        incorrectCountText.setText(getString(R.string.x_dash_y, incorrectQuestions, total_questions_seen));
        incorrectProgressBar.setMax((int) total_questions_seen);
        incorrectProgressBar.setProgress((int) incorrectQuestions);

    }
}
