/*
 * Checks the progress screens and past results against sessions and question progress written
 * straight into the database. seed inserts one finished session with a pass flag from an 86
 * percent cut, then the tests open ProgressActivity or PastResultsActivity and read the texts
 * their views show. Rx IO and main-thread work is made synchronous before every test and restored
 * after it, so loads finish inside the looper idles. page presses a tab, checks that the pager
 * followed and that only that tab is checked, then returns the page fragment's view; pickSessions
 * does the same for the graph's session toggles.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.graphics.PointF;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prometric.odtt.R;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.threeten.bp.Instant;

import app.history.PastResultsAdapter;
import app.history.PastResultsViewModel;
import app.quiz.QuestionProgress;

import uk.co.dalsanor.learn2.menu.pastresults.PastResultsActivity;
import uk.co.dalsanor.learn2.selecttype.SelectTypeActivity;
import uk.co.dalsanor.mathete.model.Session;

/** Progress, from its screens: pages and tabs, summary, verdict, categories, sessions graph, remove data, past results. */
@RunWith(RobolectricTestRunner.class)
public class ProgressJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void schedulers() {
        // Both Rx schedulers run work inline on the calling thread, so database loads and their
        // view updates finish before the test reads the views.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        // The handlers are global; clearing them returns later tests to the normal schedulers.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private ConfigStore db() {
        return ((LearnApplicationBase) context).getDataComponent();
    }

    /**
     * Inserts a finished session of the given type with elapsed time 60, started two minutes ago
     * and completed now.
     */
    private void seed(int type, int correct, int total) {
        Session s = new Session();
        s.setType(type);
        s.setCorrectQuestions(correct);
        s.setTotalQuestions(total);
        s.setTimeElapsed(60);
        s.setDateStarted(Instant.now().minusSeconds(120));
        s.setDateCompleted(Instant.now());
        // Pass at 86 percent or more, in integers: 45 of 50 gives 4500 >= 4300 and passes, 10 of
        // 20 gives 1000 < 1720 and fails.
        s.setPassedFlag(correct * 100 >= total * 86);
        db().getDataAccess().getSessionTable().insert(s);
    }

    private long sessionRows() {
        // Counts sessions rows directly in the database, with no screen involved.
        return DatabaseUtils.queryNumEntries(db().getReadableDatabase(), "sessions");
    }

    private AlertDialog openRemoveDialog(ProgressActivity activity) {
        // Picks the clear-data menu item as a user would; the latest alert dialog is then the
        // removal prompt.
        shadowOf(activity).clickMenuItem(R.id.menu_clear_data);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void removeDataYesWipesDataAndOpensSelectType() {
        seed(2, 45, 50);
        // A preference is set so that its removal can be seen afterwards.
        UserPreferences.getPreferences(context).edit().putInt("subset_mask", 3).commit();
        ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class).setup().get();

        openRemoveDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectTypeActivity.class.getName(), next.getComponent().getClassName());
        // Removal deletes the user database file itself and leaves the preferences empty.
        assertFalse(context.getDatabasePath("user.db").exists());
        assertTrue(UserPreferences.getPreferences(context).getAll().isEmpty());
    }

    @Test
    public void removeDataNoKeepsEverything() {
        seed(2, 45, 50);
        ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class).setup().get();

        openRemoveDialog(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Declining starts no screen and keeps the seeded session.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, sessionRows());
    }

    @Test
    public void pastResultsListsSessionsOtherThanViewModeInTableOrder() {
        // Types 1, 3 and 2 are inserted in that order; the list must keep table order and drop
        // type 3.
        seed(1, 10, 20);
        seed(3, 5, 5);   // view mode: left out
        seed(2, 45, 50);
        PastResultsActivity activity = Robolectric.buildActivity(PastResultsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.pastResultsList);
        // Two rows, since the type 3 session is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        // The RecyclerView creates row views only once measured and laid out; 1000 by 2000 leaves
        // room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // The first row is the learning session's 10 / 20, failed under seed's 86 percent rule;
        // the second is the exam's 45 of 50, a pass.
        assertEquals("Learning", ((TextView) first.findViewById(R.id.resultTitle)).getText().toString());
        assertEquals("10 / 20", ((TextView) first.findViewById(R.id.resultScore)).getText().toString());
        assertEquals(context.getString(R.string.fail), ((TextView) first.findViewById(R.id.resultVerdictText)).getText().toString());
        assertEquals("Exam", ((TextView) second.findViewById(R.id.resultTitle)).getText().toString());
        assertEquals(context.getString(R.string.pass), ((TextView) second.findViewById(R.id.resultVerdictText)).getText().toString());
        // A row bound again to a session with no completion date keeps no timestamp from before.
        PastResultsAdapter.ResultViewHolder row = (PastResultsAdapter.ResultViewHolder) list.findViewHolderForAdapterPosition(0);
        // A fresh adapter binds an empty Session into the row that already shows a completion
        // time.
        new PastResultsAdapter(Collections.singletonList(new Session())).onBindViewHolder(row, 0);
        assertEquals("", row.getTimeStampView().getText().toString());

        // Clicking a row opens QuestionActivity to review that session.
        first.performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), review.getComponent().getClassName());

        // The list replaced (back stack): sessions sent meanwhile reach no destroyed view, and back shows them.
        FragmentManager fm = activity.getSupportFragmentManager();
        // Held so its view model can still be reached once its view is gone.
        Fragment pastResults = fm.findFragmentById(R.id.container);
        // commit is asynchronous, so the idle runs it and destroys the list's view.
        fm.beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // Posting a one-session list while the view is destroyed must not touch the old view.
        new ViewModelProvider(pastResults).get(PastResultsViewModel.class).getSessions().setValue(Collections.singletonList(new Session()));
        // popBackStackImmediate rebuilds the view, which must show the posted list of one, not the
        // earlier two.
        fm.popBackStackImmediate();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.pastResultsList)).getAdapter().getItemCount());
    }

    private ProgressActivity openProgress() {
        ((LearnApplicationBase) context).refreshDatabase();
        ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        // 300 ms of virtual time lets the screen's posted work and pager setup settle before pages
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return activity;
    }

    private View page(ProgressActivity activity, int tab, int position) {
        activity.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(position, ((ViewPager) activity.findViewById(R.id.progress_pager)).getCurrentItem());
        assertOnlyChecked(activity.findViewById(R.id.progress_tabs_container), tab);
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so the page
        // fragment is found without the adapter.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.progress_pager + ":" + position);
        return f.requireView();
    }

    /** Exactly the child with this id is checked, as the hand-kept exclusive tabs and toggles must leave them. */
    private static void assertOnlyChecked(android.view.ViewGroup group, int id) {
        // For each child, checked must equal whether its id matches; every child is taken to be
        // Checkable, and a cast error fails the test otherwise.
        for (int i = 0; i < group.getChildCount(); i++) {
            assertEquals(group.getChildAt(i).getId() == id, ((android.widget.Checkable) group.getChildAt(i)).isChecked());
        }
    }

    private static void pickSessions(View root, int id, String header) {
        // Presses a session toggle, then checks that it alone is checked and that the header shows
        // that set's average.
        root.findViewById(id).performClick();
        assertOnlyChecked(root.findViewById(R.id.session_buttons_container), id);
        assertEquals(header, text(root, R.id.progress_session_header));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesFollowTabsWithSummaryCountsAndCategoryRows() {
        ((LearnApplicationBase) context).refreshDatabase();
        // Two questions from the current subset, case studies left out; & binds tighter than > in
        // SQLite, so this reads (subset_mask & mask) > 0.
        Cursor c = db().getReadableDatabase().rawQuery("SELECT unique_id FROM theory_questions WHERE subset_mask&?>0 AND category<>'Case Study' LIMIT 2",
                new String[]{Integer.toString(AppPreferences.getSubsetMask(context))});
        for (int i = 0; c.moveToNext(); i++) {
            QuestionProgress qp = new QuestionProgress();
            qp.setQuestionId(c.getString(0));
            // The first is answered correctly and the second not, giving 1 correct and 1 incorrect
            // of 2 seen.
            qp.setCorrect(i == 0);
            qp.setAnswerOrder(new Integer[]{0, 1, 2, 3});
            db().getDataAccess().getQuestionProgressTable().insert(qp);
        }
        c.close();
        seed(1, 10, 20);
        ProgressActivity activity = openProgress();
        // The summary tab is checked when the screen opens.
        assertOnlyChecked(activity.findViewById(R.id.progress_tabs_container), R.id.button_progress_summary);

        View summary = page(activity, R.id.button_progress_summary, 0);
        // Seen is 2 out of a total that depends on the dataset, so only its form is checked.
        assertTrue(text(summary, R.id.data_seen_count).matches("2 / [1-9]\\d*"));
        assertEquals("1 / 2", text(summary, R.id.data_correct_count));
        assertEquals("1 / 2", text(summary, R.id.data_incorrect_count));

        // The category tab is third, at pager position 2.
        ListView rows = (ListView) page(activity, R.id.button_progress_category, 2).findViewById(android.R.id.list);
        assertTrue(rows.getAdapter().getCount() > 0);
        // A row view is built straight from the adapter, with no layout pass.
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(text(row, R.id.category_score).contains(" / "));

        ((ViewPager) activity.findViewById(R.id.progress_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertOnlyChecked(activity.findViewById(R.id.progress_tabs_container), R.id.button_progress_verdict);
        page(activity, R.id.button_progress_verdict, 1);
        // The overall tab is at position 3.
        page(activity, R.id.button_progress_overall, 3);
        ((ViewPager) activity.findViewById(R.id.progress_pager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertOnlyChecked(activity.findViewById(R.id.progress_tabs_container), R.id.button_progress_summary);
    }

    @Test
    public void verdictPageGivesReadinessForThreeRecentExamPasses() {
        // Three exam passes, 45, 46 and 48 of 50, with a learning session between; 90, 92 and 96
        // percent average 92.67, which the screen must show as 92%.
        seed(2, 45, 50);
        seed(1, 10, 20);
        seed(2, 46, 50);
        seed(2, 48, 50);
        View verdict = page(openProgress(), R.id.button_progress_verdict, 1);
        assertTrue(text(verdict, R.id.progress_recommendation).startsWith("You have scored a pass in the last three"));
        assertEquals("Average mock exam score: 92%", text(verdict, R.id.progress_session_header));
    }

    @Test
    public void sessionsGraphTogglesAndPointPopupOpensReview() throws Exception {
        seed(1, 10, 20);
        seed(2, 45, 50);
        // An older row's date text that neither format reads leaves the session with no date.
        db().getWritableDatabase().execSQL("UPDATE sessions SET date_completed=? WHERE type=?", new Object[]{"2020-01-01 10:00:00", 1});
        ProgressActivity activity = openProgress();
        View overall = page(activity, R.id.button_progress_overall, 3);
        // All sessions: 50% and 90% average to 70%, the mean of the percentages rather than 55 of
        // 70.
        assertEquals("Average score: 70%", text(overall, R.id.progress_session_header));
        // Switching back and forth twice checks that toggles and header stay in step both ways.
        pickSessions(overall, R.id.button_show_sessions_exams, "Average score: 90%");
        pickSessions(overall, R.id.button_show_sessions_learning, "Average score: 50%");
        pickSessions(overall, R.id.button_show_sessions_exams, "Average score: 90%");
        pickSessions(overall, R.id.button_show_sessions_learning, "Average score: 50%");

        GraphView graph = overall.findViewById(R.id.graph);
        // The graph keeps its plotted points in a private field, read by reflection so the touch
        // lands on a real point.
        java.lang.reflect.Field f = GraphView.class.getDeclaredField("points");
        f.setAccessible(true);
        PointF p = ((PointF[]) f.get(graph))[0];
        // A touch event holds the view's own coordinates.
        graph.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // The click after the touch opens the popup for the touched point.
        graph.performClick();
        View popup = visiblePopup(graph);
        // Learning only: its one session scores 10 of 20, 50 percent, a fail.
        assertEquals("50% [FAIL]", text(popup, R.id.score_data));
        assertEquals("10/20", text(popup, R.id.answer_breakdown_data));
        popup.findViewById(R.id.showQuestionsButton).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), review.getComponent().getClassName());

        // The second of all sessions picked, then a shorter list without it: its popup goes.
        pickSessions(overall, R.id.button_show_sessions_all, "Average score: 70%");
        // Among all sessions the second point is the exam at 90 percent.
        p = ((PointF[]) f.get(graph))[1];
        graph.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        graph.performClick();
        assertEquals("90% [PASS]", text(visiblePopup(graph), R.id.score_data));
        // Learning only has one point, so the second point's popup must be gone.
        pickSessions(overall, R.id.button_show_sessions_learning, "Average score: 50%");
        assertNull(visiblePopup(graph));
    }

    /**
     * Returns the last visible child of the graph, or null if all are hidden; the popup is taken
     * to be that child.
     */
    private static View visiblePopup(GraphView graph) {
        View popup = null;
        for (int i = 0; i < graph.getChildCount(); i++) {
            if (graph.getChildAt(i).getVisibility() == View.VISIBLE) popup = graph.getChildAt(i);
        }
        return popup;
    }
}
