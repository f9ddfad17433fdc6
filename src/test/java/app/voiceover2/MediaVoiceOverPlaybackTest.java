/*
 * Checks that a VoiceOverTask that has been stopped and started again still reports item starts to
 * its listener and plays the question's voice-over file. setUp replaces ShadowMediaPlayer's static
 * media info provider, so every data source a player opens is recorded in played. The listener
 * records every started item in started. After the main looper runs, the test compares both lists
 * with the expected item and file.
 */
package app.voiceover2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.prometric.odtt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.voiceover.PlaybackListener;
import uk.co.dalsanor.learn2.AppPreferences;
import uk.co.dalsanor.learn2.TheoryQuestion;

@RunWith(RobolectricTestRunner.class)
public class MediaVoiceOverPlaybackTest {

    private Context context;
    /**
     * Every data source the shadow players asked about, in order, filled by the provider set in
     * setUp.
     */
    private final List<DataSource> played = new ArrayList<>();
    private final List<Integer> started = new ArrayList<>();
    private final PlaybackListener<Integer> listener = new PlaybackListener<Integer>() {
        @Override
        public void onStopped() {
        }

        @Override
        public void onItemStarted(Integer item) {
            // The item the task was handed comes back here, so started shows whether the listener
            // is still attached.
            started.add(item);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // "en" has to match the "en/" folder that file() builds expected URIs with.
        AppPreferences.setVoiceoverLanguageId(context, "en");
        // Every voice-over file is 500 ms long and prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    @After
    public void tearDown() {
        // The media info provider is static, so it is cleared here to keep it out of the next
        // test.
        ShadowMediaPlayer.resetStaticState();
    }

    private TheoryQuestion question() {
        TheoryQuestion q = new TheoryQuestion();
        q.setQuestionId("AB 12");
        q.setAnswer1("Slow down");
        q.setAnswer2("Stop");
        q.setAnswerCount(2);
        q.setCorrectAnswerCount(1);
        return q;
    }

    private DataSource file(String name) {
        // Builds the expected source as the voice-overs base URL, then "en/", then the file name.
        return DataSource.toDataSource(context, Uri.parse(context.getString(R.string.voiceovers_base_url) + "en/" + name));
    }

    @Test
    public void listenerStillHearsAfterStopAndRestart() {
        VoiceOverTask task = new VoiceOverTask(context, listener, new TheoryVoiceOverResolver(context));
        task.onStart();
        task.onStop();
        task.onStart();

        // The item 2048 has to appear in started, which needs the listener given at construction
        // to survive the stop and restart.
        task.handleAction(2048, question(), null);
        // Playback is posted to the main looper, so nothing is started or prepared until it idles.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(2048), started);
        // Question id "AB 12" maps to AB12_Q.mp3, with the space dropped. Exactly one source is
        // expected, so the answers are not played here.
        assertEquals(Arrays.asList(file("AB12_Q.mp3")), played);
    }
}
