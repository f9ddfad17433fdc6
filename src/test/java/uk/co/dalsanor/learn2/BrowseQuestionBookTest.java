/*
 * Exercises the question book screen's list and its shake gesture. The first test lays the
 * RecyclerView out by hand so its rows have view holders. It checks that "All" comes before one
 * row per category and taps the first category row. The second test saves two book positions and
 * an unrelated preference, adds a fake accelerometer after create, and sends a resting reading and
 * then a jolt. It confirms the reset dialog and checks that only the book keys are removed.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prometric.odtt.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Question book: "All" plus the categories, a tap opening the book, and shake-to-reset of saved pages. */
@RunWith(RobolectricTestRunner.class)
public class BrowseQuestionBookTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bookListsAllThenEachCategoryAndATapStartsThatBook() {
        List<CategoryData> categories = ((LearnApplicationBase) context).mainComponent.getQuestionSource().getCategories();
        QuestionBookActivity activity = Robolectric.buildActivity(QuestionBookActivity.class).setup().get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is measured and placed at 1080x4000 to give row 1 a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        assertTrue(categories.size() > 1);
        // The extra row is "All", which comes before the categories.
        assertEquals(categories.size() + 1, list.getAdapter().getItemCount());
        String title = categories.get(0).getTitle();
        assertEquals("All", ((BookListAdapter<?>) list.getAdapter()).items.get(0));

        // Because "All" sits at position 0, position 1 is categories.get(0).
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping shows a DialogFragment tagged "loading" while the book session starts.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("loading") instanceof DialogFragment);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("Book - " + title, started.getStringExtra("title"));
        SessionStrategy strategy = started.getParcelableExtra("strategy");
        // A book session uses PracticeType.OTHER, with the category passed as the first
        // "categories" argument.
        assertEquals(PracticeType.OTHER, strategy.getMode());
        assertEquals(title, strategy.getSelectionStrategy().getArguments().getStringArray("categories")[0]);
    }

    @Test
    public void shakeAsksAndConfirmingClearsOnlyTheSavedBookPages() {
        SharedPreferences prefs = UserPreferences.getPreferences(context);
        // The keys starting with question_book_last_position. are saved book pages. "sound" is a
        // control value that has to survive the reset.
        prefs.edit().putInt("question_book_last_position.all", 7)
                .putInt("question_book_last_position.alertness", 3)
                .putBoolean("sound", true).commit();
        // Only create() runs at first, so the accelerometer is added before start and resume.
        ActivityController<QuestionBookActivity> controller = Robolectric.buildActivity(QuestionBookActivity.class).create();
        QuestionBookActivity activity = controller.get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        controller.start().resume().visible();
        // At rest (gravity only) nothing happens; a jump of 12 m/s2 is a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, SensorManager.GRAVITY_EARTH}).build());
        shadowOf(Looper.getMainLooper()).idle();
        // A reading of gravity alone opens no dialog.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("reset_saved_book_pages"));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, SensorManager.GRAVITY_EARTH + 12f}).build());
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reset_saved_book_pages");
        // button_positive confirms the reset.
        dialog.getDialog().findViewById(R.id.button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prefs.contains("question_book_last_position.all"));
        assertFalse(prefs.contains("question_book_last_position.alertness"));
        // The reset removes only the book keys, so "sound" still reads true.
        assertTrue(prefs.getBoolean("sound", false));
    }
}
