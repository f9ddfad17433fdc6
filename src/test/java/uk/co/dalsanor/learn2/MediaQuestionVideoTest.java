package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.prometric.odtt.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import network.ObservingActivity;

@RunWith(RobolectricTestRunner.class)
public class MediaQuestionVideoTest {

    /** A bare screen that, like QuestionActivity, reports its network state to its video fragments. */
    public static class Host extends AppCompatActivity implements ObservingActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.question_container);
            setContentView(container);
        }

        @Override
        public void onDataConnectionAllowed() {
        }
    }

    @Test
    public void caseStudyPlayerPlaysTheUrlAndCloseEndsIt() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        String url = "http://127.0.0.1:18089/media/Videos/Theory/VideoCaseStudies/cs1.mp4";
        QuestionVideoFragment fragment = QuestionVideoFragment.Factory.newInstance(url, "");
        AtomicInteger completions = new AtomicInteger();
        fragment.setVideoCompletionListener(completions::incrementAndGet);

        host.getSupportFragmentManager().beginTransaction().add(R.id.question_container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        VideoView video = fragment.getView().findViewById(R.id.video);
        assertEquals(Uri.parse(url), video.getVideoUri());
        assertTrue(fragment.getView().findViewById(R.id.button_close).performClick());
        assertEquals(1, completions.get());
    }
}
