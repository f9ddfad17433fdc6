/*
 * Drives the practice-by-category screen from the category list to the start of a session. It
 * first reads the categories from the app's question source to find the alphabetically first title
 * and that category's question count. It then taps row 0 of the CategoryListFragment, which has to
 * be that same first title. It checks the default count in the ChooseNumberFragment that follows
 * and the SessionStrategy in the intent the Start button fires.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.prometric.odtt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Practice by category: pick a category, the count defaults to the saved count capped at its size, Start. */
@RunWith(RobolectricTestRunner.class)
public class BrowseCustomiseTestTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void choosingACategoryAndStartingBeginsACategorySessionOfTheChosenCount() {
        List<String> titles = new ArrayList<>();
        int size = 0;
        for (CategoryData c : ((LearnApplicationBase) context).mainComponent.getQuestionSource().getCategories()) {
            titles.add(c.title);
        }
        // Sorting gives the title expected at row 0, so the list has to be shown in title order.
        Collections.sort(titles);
        for (CategoryData c : ((LearnApplicationBase) context).mainComponent.getQuestionSource().getCategories()) {
            // If two categories shared the first title, the count of the last one read would win.
            if (c.title.equals(titles.get(0))) size = c.count;
        }

        CustomiseTestActivity activity = Robolectric.buildActivity(CustomiseTestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CustomiseTestActivity.CategoryListFragment categories = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomiseTestActivity.CategoryListFragment) categories = (CustomiseTestActivity.CategoryListFragment) f;
        }
        assertNotNull(categories);
        ListView list = categories.getListView();
        assertEquals(titles.size(), list.getAdapter().getCount());
        // The view argument may be null here because only the position and id are used to pick the
        // category.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();

        CustomiseTestActivity.ChooseNumberFragment number = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomiseTestActivity.ChooseNumberFragment) number = (CustomiseTestActivity.ChooseNumberFragment) f;
        }
        assertNotNull(number);
        // Expects 20 capped at the category size: a category of 14 questions gives 14, one of 35
        // gives 20.
        assertEquals(Math.min(20, size), number.getCount());
        // Start plays the beep. ShadowMediaPlayer has no answer for a data source that was never
        // registered, so the beep's resource URI gets empty media info first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.beep_21),
                new ShadowMediaPlayer.MediaInfo()); // the start beep
        number.requireView().findViewById(R.id.button_start).performClick();

        // The started intent is read with no looper idle, so Start must call startActivity at
        // once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        SessionStrategy strategy = started.getParcelableExtra("strategy");
        assertEquals(PracticeType.CATEGORY, strategy.getMode());
        assertEquals(Math.min(20, size), strategy.getSelectionStrategy().getRequestedSize());
        // The chosen category travels as the first entry of the "categories" string array in the
        // selection arguments.
        assertEquals(titles.get(0), strategy.getSelectionStrategy().getArguments().getStringArray("categories")[0]);
    }
}
