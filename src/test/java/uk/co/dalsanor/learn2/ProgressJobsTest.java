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
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prometric.odtt.R;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.threeten.bp.Instant;

import uk.co.dalsanor.learn2.menu.pastresults.PastResultsActivity;
import uk.co.dalsanor.learn2.selecttype.SelectTypeActivity;
import uk.co.dalsanor.mathete.model.Session;

/** Progress jobs from their screens: remove data (yes / no) and the past results list. */
@RunWith(RobolectricTestRunner.class)
public class ProgressJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void schedulers() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private ConfigStore db() {
        return ((LearnApplicationBase) context).getDataComponent();
    }

    private void seed(int type, int correct, int total) {
        Session s = new Session();
        s.setType(type);
        s.setCorrectQuestions(correct);
        s.setTotalQuestions(total);
        s.setTimeElapsed(60);
        s.setDateStarted(Instant.now().minusSeconds(120));
        s.setDateCompleted(Instant.now());
        s.setPassedFlag(correct * 100 >= total * 86);
        db().getDataAccess().getSessionTable().insert(s);
    }

    private long sessionRows() {
        return DatabaseUtils.queryNumEntries(db().getReadableDatabase(), "sessions");
    }

    private AlertDialog openRemoveDialog(ProgressActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_clear_data);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void removeDataYesWipesDataAndOpensSelectType() {
        seed(2, 45, 50);
        UserPreferences.getPreferences(context).edit().putInt("subset_mask", 3).commit();
        ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class).setup().get();

        openRemoveDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectTypeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(context.getDatabasePath("user.db").exists());
        assertTrue(UserPreferences.getPreferences(context).getAll().isEmpty());
    }

    @Test
    public void removeDataNoKeepsEverything() {
        seed(2, 45, 50);
        ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class).setup().get();

        openRemoveDialog(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, sessionRows());
    }

    @Test
    public void pastResultsListsSessionsOtherThanViewModeInTableOrder() {
        seed(1, 10, 20);
        seed(3, 5, 5);   // view mode: left out
        seed(2, 45, 50);
        PastResultsActivity activity = Robolectric.buildActivity(PastResultsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.pastResultsList);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Learning", ((TextView) first.findViewById(R.id.resultTitle)).getText().toString());
        assertEquals("10 / 20", ((TextView) first.findViewById(R.id.resultScore)).getText().toString());
        assertEquals(context.getString(R.string.fail), ((TextView) first.findViewById(R.id.resultVerdictText)).getText().toString());
        assertEquals("Exam", ((TextView) second.findViewById(R.id.resultTitle)).getText().toString());
        assertEquals(context.getString(R.string.pass), ((TextView) second.findViewById(R.id.resultVerdictText)).getText().toString());

        first.performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), review.getComponent().getClassName());
    }
}
