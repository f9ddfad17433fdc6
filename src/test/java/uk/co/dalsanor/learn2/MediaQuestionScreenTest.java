/*
 * Drives the question screen under Robolectric to check voice-over playback, its offline failure,
 * the question image dialog and an answer indicator's slide animation. The ShadowMediaPlayer
 * provider set in setUp logs every DataSource the screen asks to play into the shared played list
 * and gives each a length of 500 ms, so idling the main looper plays a whole sequence.
 * RecordingQuestionActivity separately logs each item that reaches onItemStarted. pressVoiceOver
 * builds the quick-test screen, lets it load, presses the button and idles, and the tests compare
 * both lists with values worked out from the shown question. The last test needs no activity, only
 * a row and its indicator.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.app.Dialog;

import com.prometric.odtt.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.quiz2.QuestionImageDialog;
import text.Messages;
import uk.co.dalsanor.imagitechlibrary.model.NormalQuestionPage;
import uk.co.dalsanor.imagitechlibrary.model.SingleIndicatorAnimatorHelper;

/** The voice-over button (quick test) and the image dialog (QBW025, the dataset's question with an image). */
@RunWith(RobolectricTestRunner.class)
public class MediaQuestionScreenTest {

    /** Records what reaches the activity's onItemStarted, then does what the activity does. */
    public static class RecordingQuestionActivity extends QuestionActivity {
        /**
         * Items in the order onItemStarted received them; it stays empty when playback never
         * starts.
         */
        final List<Integer> started = new ArrayList<>();

        @Override
        public void onItemStarted(Integer item) {
            // Recorded before the real handler runs, so the item is kept whatever that handler
            // then does.
            started.add(item);
            super.onItemStarted(item);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every source handed to a media player, in order, filled by the provider installed in setUp.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        ((LearnApplicationBase) context).refreshDatabase();
        // Language en gives the en path segment and -EN suffix the first test expects, and
        // automatic voice-overs off means nothing plays before the button is pressed.
        AppPreferences.setVoiceoverLanguageId(context, "en");
        AppPreferences.setAutoVoiceovers(context, false);
        UserPreferences.getPreferences(context).edit().putBoolean("question_gesture_first_audio", true).commit();
        // Each prepared source is logged and reported as 500 ms long with no preparation delay, so
        // five seconds of idling covers up to ten parts played one after another.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    @After
    public void tearDown() {
        // The media info provider is static, so resetting it stops one test's recorder from
        // catching another test's playback.
        ShadowMediaPlayer.resetStaticState();
    }

    private RecordingQuestionActivity pressVoiceOver() {
        RecordingQuestionActivity activity = Robolectric.buildActivity(RecordingQuestionActivity.class,
                QuestionActivity.QuestionActivityIntents.quickTestIntent(context)).setup().get();
        // One second of virtual time lets the first page load before the button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.button_action_voiceover).performClick();
        // Five seconds lets the queued parts, 500 ms each, end and start in turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    @Test
    public void voiceOverButtonPlaysQuestionThenAnswersInShownOrder() {
        RecordingQuestionActivity activity = pressVoiceOver();
        // The quick test's first page is taken to be a plain question page; the cast fails the
        // test otherwise.
        NormalQuestionPage<TheoryQuestion> page = (NormalQuestionPage<TheoryQuestion>) activity.currentPage;
        TheoryQuestion q = page.getQuestion();

        // The expected onItemStarted sequence: 2048 for the question, then one value per answer in
        // the order shown.
        List<Integer> parts = new ArrayList<>();
        parts.add(2048);
        for (int i = 0; i < q.getAnswerCount(); i++) {
            // getOrder maps a shown position to the answer's original index.
            int original = q.getOrder().get(i);
            // An original index below 5 becomes a single bit, so index 0 gives 1 and index 2 gives
            // 4; index 5 or more gives 8192.
            parts.add(original < 5 ? 1 << original : 8192);
        }
        assertEquals(parts, activity.started);
        // The question screen names files by the question's id (QuestionModule: SimpleVoiceOverResolver).
        String file = context.getString(R.string.voiceovers_base_url) + "en/" + q.getId();
        List<DataSource> expected = new ArrayList<>();
        expected.add(DataSource.toDataSource(context, Uri.parse(file + "-EN.mp3")));
        for (int i = 0; i < q.getAnswerCount(); i++) {
            // The letter comes from the original index, so an answer shown first but stored third
            // is requested as the file ending -C-EN.mp3.
            expected.add(DataSource.toDataSource(context, Uri.parse(file + "-" + "ABCDEF".charAt(q.getOrder().get(i)) + "-EN.mp3")));
        }
        // Whole lists are compared, so both the order and every file name must match.
        assertEquals(expected, played);
    }

    @Test
    public void offlineVoiceOverShowsTheErrorAndPlaysNothing() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the screen.
        shadowOf(cm).setActiveNetworkInfo(null);

        RecordingQuestionActivity activity = pressVoiceOver();

        // The error toast appears and neither a player nor onItemStarted is ever reached.
        assertTrue(ShadowToast.showedToast(Messages.VOICEOVER_ERROR));
        assertTrue(played.isEmpty());
        assertTrue(activity.started.isEmpty());
    }

    @Test
    public void tappingTheQuestionImageOpensTheImageDialogAndItsButtonClosesIt() {
        // A practice of just that one question, so its image is on the first page.
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, QuestionActivity.QuestionActivityIntents
                .questionIdsIntent(context, new ArrayList<>(Collections.singletonList("QBW025")), "Image", PracticeType.OTHER))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.questionImage).performClick();
        // idle runs the posted transaction that shows the dialog fragment.
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog fragment is found by the tag the screen gives it.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("image_answerable") instanceof QuestionImageDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's list holds four rows for this question.
        assertEquals(4, ((android.widget.ListView) dialog.findViewById(android.R.id.list)).getCount());
        dialog.findViewById(R.id.button_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anAnswerIndicatorShownAgainWhileSlidingOutSlidesBackIn() {
        android.widget.FrameLayout row = new android.widget.FrameLayout(context);
        android.view.View indicator = new android.view.View(context);
        row.addView(indicator, new android.widget.FrameLayout.LayoutParams(40, 40));
        // Measuring and laying out the 400 by 40 row gives both views real sizes before the helper
        // is built from them.
        row.measure(android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(40, android.view.View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 400, 40);
        SingleIndicatorAnimatorHelper helper = new SingleIndicatorAnimatorHelper(indicator, row);

        helper.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        helper.hide(); // its slide-out is still running when show() comes
        helper.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // After the second show and a second of animation the indicator must be visible and back
        // at translation 0, not hidden or left part way out.
        assertEquals(android.view.View.VISIBLE, indicator.getVisibility());
        assertEquals(0f, indicator.getTranslationX(), 0f);
    }
}
