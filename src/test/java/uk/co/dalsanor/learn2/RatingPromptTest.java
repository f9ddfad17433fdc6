/*
 * Robolectric tests for RatingPromptHandler.tryShowRating. Each test writes rows straight into the
 * sessions table through the application's writable database, then builds a bare Activity for
 * every check. Sessions pile up across the steps of one test, so the second batch raises the count
 * to four or six. Preference flags set between steps decide the later outcomes.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rating prompt's rule: every third session, not the count already shown, never after "never". */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Inserts n identical completed sessions. Only the row count matters to the prompt, so the
     * values are fixed, and insertOrThrow makes a schema mismatch fail the test at once.
     */
    private void addSessions(int n) {
        SQLiteDatabase db = ((LearnApplicationBase) context).getDataComponent().getWritableDatabase();
        for (int i = 0; i < n; i++) {
            ContentValues session = new ContentValues();
            session.put("correct_questions", 40);
            session.put("total_questions", 50);
            session.put("time_elapsed", 600);
            session.put("date_started", "2024-05-01T10:00:00Z");
            session.put("date_completed", "2024-05-01T10:10:00Z");
            session.put("type", 0);
            session.put("passed", 0);
            session.put("test_type_id", 1);
            db.insertOrThrow("sessions", null, session);
        }
    }

    /**
     * setup() creates, starts and resumes a plain Activity, so the handler has a live host to
     * start RatingActivity from and to finish.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void ratingOpensOnTheThirdSessionButNotTheFourth() {
        addSessions(3);
        Activity third = host();
        assertTrue(new RatingPromptHandler(third) {}.tryShowRating());
        assertEquals(RatingActivity.class.getName(),
                shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        // Showing the prompt also finishes the host screen.
        assertTrue(third.isFinishing());

        // The count is now four, which is not a multiple of three, so no prompt appears and no
        // activity is started.
        addSessions(1);
        Activity fourth = host();
        assertFalse(new RatingPromptHandler(fourth) {}.tryShowRating());
        assertNull(shadowOf(fourth).getNextStartedActivity());
    }

    @Test
    public void neverShowRatingStopsThePromptAndTheCountAlreadyShownIsSkipped() {
        addSessions(3);
        // Three sessions, with three recorded as already shown, gives no second prompt for the
        // same count.
        AppPreferences.setLastSessionShownRating(context, 3);
        assertFalse(new RatingPromptHandler(host()) {}.tryShowRating());

        addSessions(3);
        // The count is now six, which would prompt on its own, so the false result here comes from
        // the never flag.
        AppPreferences.setNeverShowRating(context, true);
        assertFalse(new RatingPromptHandler(host()) {}.tryShowRating());
    }
}
