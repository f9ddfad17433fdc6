/*
 * Checks which question menu buttons are on and where each one leads, starting from a fresh
 * history. The Rx io and main-thread schedulers are replaced with trampoline before each test, so
 * the menu's counts load on the test thread, and the global plugins are reset afterwards. The test
 * then marks a quick practice with every answer wrong and builds a new menu, on which the
 * incorrect-only button is enabled.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.prometric.odtt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Question menu: buttons on only when their counts are above zero, and each button's screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseQuestionMenuTest {

    @Before
    public void runRxInline() {
        // trampoline runs the work on the calling thread, so the counts are known by the time
        // setup() returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // The Rx plugins are global static state, so they are restored for the next test.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void withNoHistoryFlaggedIncorrectAndPastResultsAreOffAndTheOthersOpenTheirScreens() {
        ((LearnApplicationBase) RuntimeEnvironment.getApplication()).refreshDatabase(); // as SplashActivity does
        QuestionMenuActivity menu = Robolectric.buildActivity(QuestionMenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(menu.findViewById(R.id.flaggedQuestionsButton).isEnabled());
        assertFalse(menu.findViewById(R.id.incorrectOnlyButton).isEnabled());
        assertFalse(menu.findViewById(R.id.pastResultsButton).isEnabled());
        assertTrue(menu.findViewById(R.id.button_unseen_test).isEnabled());

        menu.findViewById(R.id.button_question_book).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is read before the
        // next one is made.
        assertEquals(QuestionBookActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.button_question_search).performClick();
        assertEquals(QuestionSearchActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.button_unseen_test).performClick();
        Intent list = shadowOf(menu).getNextStartedActivity();
        // The unseen test button opens a list with selection_type "leastSeen" rather than a
        // session directly.
        assertEquals("leastSeen", list.getStringExtra("selection_type"));

        // The options item is passed in directly as a RoboMenuItem, with no menu inflated.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.menu_progress));
        assertEquals(ProgressActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // A practice marked with no answers given has every answer wrong.
        Robolectric.buildActivity(QuestionActivity.class, QuestionActivity.QuestionActivityIntents
                .quickTestIntent(menu)).setup().get().getModel().applyAllMarks();
        // A new menu is built because the counts are read when the menu is set up, and the old
        // instance would not show the change.
        menu = Robolectric.buildActivity(QuestionMenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.findViewById(R.id.incorrectOnlyButton).isEnabled());
    }
}
