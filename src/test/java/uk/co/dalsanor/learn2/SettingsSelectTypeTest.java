/*
 * Checks the select-type screen in two modes. In first-run mode, choosing a type stores its subset
 * mask, and Start asks for tracking consent before opening the main screen. In settings mode,
 * changing the type while progress exists first shows a confirm dialog. Confirming deletes the
 * stored sessions and question progress and stores the new mask. Progress rows are inserted
 * straight into the user database before the activity is built.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.prometric.odtt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.dalsanor.learn2.selecttype.SelectTypeActivity;

/** First-run type pick and the settings type change, from the select-type screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSelectTypeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the looper before the lookup, so work the screen posted during setup has run before
     * the spinner is read.
     */
    private Spinner typeSpinner(SelectTypeActivity activity) {
        idle();
        return activity.findViewById(R.id.spinner_test_type);
    }

    private long sessionCount() {
        return DatabaseUtils.queryNumEntries(
                ((LearnApplicationBase) context).getDataComponent().getReadableDatabase(), "sessions");
    }

    @Test
    public void firstRunPickOfBikeWritesSubsetMaskTwoAndStartOfflineAsksConsentThenOpensMain() {
        // No mask is stored yet, so the activity opened without the settings intent is in
        // first-run mode.
        assertFalse(AppPreferences.hasSubsetMask(context));
        SelectTypeActivity activity = Robolectric.buildActivity(SelectTypeActivity.class).setup().get();
        Spinner spinner = typeSpinner(activity);
        // Position 0 is the placeholder entry, not a test type.
        assertEquals("Select test type", spinner.getSelectedItem().toString());

        // Position 1 is the first real type, and choosing it stores mask 2.
        spinner.setSelection(1);
        idle();

        assertEquals(2, AppPreferences.getSubsetMask(context));
        assertTrue(activity.findViewById(R.id.button_start).isEnabled());

        // Offline, so Start queues no registration (SettingsRegistrationSendTest covers the send).
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.button_start).performClick();
        idle();
        DialogFragment consent = (DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("in_app_tracking");
        assertNotNull("Start asks for tracking consent", consent);
        // Accepting stores tracking consent and continues on to MainActivity.
        consent.getDialog().findViewById(R.id.button_accept).performClick();
        idle();

        assertTrue(AppPreferences.isInAppTracking(context));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsTypeChangeWithProgressWipesSessionsAfterConfirm() {
        // Stores mask 1 directly, so the screen opens with type 1 already chosen and the progress
        // below belongs to it.
        UserPreferences.getPreferences(context).edit().putInt("subset_mask", 1).commit();
        ContentValues session = new ContentValues();
        session.put("correct_questions", 45);
        session.put("total_questions", 50);
        session.put("time_elapsed", 600);
        session.put("date_started", "2024-05-01T10:00:00Z");
        session.put("date_completed", "2024-05-01T10:10:00Z");
        session.put("type", 0);
        session.put("passed", 1);
        session.put("test_type_id", 1);
        ContentValues answer = new ContentValues();
        answer.put("question_unique_id", "BW001");
        answer.put("correct", 1);
        answer.put("flagged", 0);
        answer.put("fully_answered", 1);
        // The question progress row points at session 1, which is the rowid SQLite gives the first
        // row inserted into the empty sessions table.
        answer.put("session_id", 1);
        answer.put("session_order", 0);
        answer.put("answer_order", "0,1,2,3");
        SQLiteDatabase db = ((LearnApplicationBase) context).getDataComponent().getWritableDatabase();
        db.insertOrThrow("sessions", null, session);
        db.insertOrThrow("question_progress", null, answer);
        SelectTypeActivity activity = Robolectric.buildActivity(SelectTypeActivity.class,
                SelectTypeActivity.createSettingsIntent(context)).setup().get();

        // Choosing position 1 (mask 2) differs from the stored mask 1. Because progress exists,
        // the screen asks before changing anything.
        typeSpinner(activity).setSelection(1);
        idle();
        ChangeTestTypeDialog dialog = (ChangeTestTypeDialog)
                activity.getSupportFragmentManager().findFragmentByTag("change_type");
        assertNotNull("a change with progress asks first", dialog);
        // Nothing is deleted until the dialog is confirmed.
        assertEquals(1, sessionCount());

        dialog.getDialog().findViewById(R.id.button_change_type_positive).performClick();
        idle();

        // Confirming deletes every session and every question progress row, then stores the new
        // mask.
        assertEquals(0, sessionCount());
        assertEquals(0, DatabaseUtils.queryNumEntries(
                ((LearnApplicationBase) context).getDataComponent().getReadableDatabase(), "question_progress"));
        assertEquals(2, AppPreferences.getSubsetMask(context));
    }
}
