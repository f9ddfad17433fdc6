/*
 * Covers the incorrect-only and least-seen question lists. Before each test the database is
 * refreshed and the AsyncTask executor is swapped for one that runs tasks on the calling thread,
 * so list loading finishes within each looper idle. After each test the swap is undone. open()
 * builds an activity from a list intent and idles once. The first test checks the empty state,
 * records a practice with every answer wrong, and restarts the screen. The second picks the first
 * k questions with the seek bar and starts a session.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prometric.odtt.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Incorrect-only and least-seen lists: empty text, the seek bar choosing the first k, and Start. */
@RunWith(RobolectricTestRunner.class)
public class BrowseQuestionListTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loadInline() {
        ((LearnApplicationBase) context).refreshDatabase(); // as SplashActivity does before any screen
        // Runnable::run runs each background task inline, so its results are posted before the
        // following idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void reset() {
        // The executor override is static, so it is reset here to keep it out of later tests.
        ShadowPausedAsyncTask.reset();
    }

    private QuestionListActivity open(Intent intent) {
        QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void withNothingAnsweredWrongTheIncorrectListShowsItsEmptyTextUntilQuestionsAreMissed() {
        ActivityController<QuestionListActivity> controller = Robolectric.buildActivity(QuestionListActivity.class,
                QuestionListIntents.incorrectQuestionsIntent(context)).setup();
        QuestionListActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.title_activity_incorrect_only), activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.emptyText).getVisibility());
        // With an empty list, Start is disabled.
        assertFalse(activity.findViewById(ViewIds.startButton).isEnabled());

        // A practice marked with no answers given has every answer wrong; coming back reloads the list.
        Robolectric.buildActivity(QuestionActivity.class, QuestionActivity.QuestionActivityIntents
                .quickTestIntent(activity)).setup().get().getModel().applyAllMarks();
        // The list reloads on the way back through restart and resume, so without this it would
        // still be empty.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(ViewIds.emptyText).getVisibility());
        assertTrue(activity.findViewById(ViewIds.selectionLimiter).isEnabled());
        assertTrue(activity.findViewById(ViewIds.startButton).isEnabled());
    }

    @Test
    public void leastSeenListStartsASessionOnTheFirstKQuestions() {
        List<TheoryQuestion> expected = ((LearnApplicationBase) context).mainComponent.getQuestionSource().getQuestions();
        QuestionListActivity activity = open(QuestionListIntents.leastSeenQuestionsIntent(context));

        RecyclerView list = activity.findViewById(ViewIds.questionList);
        int n = list.getAdapter().getItemCount();
        assertTrue(n > 3);
        // With nothing seen yet, the least-seen list holds every question the source has.
        assertEquals(expected.size(), n);
        SeekBar limiter = activity.findViewById(ViewIds.selectionLimiter);
        // Progress counts from zero, so progress 2 selects 3 questions, and progress k selects k +
        // 1.
        limiter.setProgress(2);
        assertEquals("3 out of " + n + " selected", ((TextView) activity.findViewById(ViewIds.selectionCount)).getText().toString());

        activity.findViewById(ViewIds.startButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        SessionStrategy strategy = started.getParcelableExtra("strategy");
        assertEquals(PracticeType.LEAST_SEEN, strategy.getMode());
        ArrayList<String> ids = strategy.getSelectionStrategy().getArguments().getStringArrayList("question_ids");
        // Only the first 3 question ids are sent in "question_ids".
        assertEquals(3, ids.size());
        assertEquals(context.getString(R.string.title_question_session_unseen), started.getStringExtra("title"));
    }
}
