/*
 * Checks two video players: QuestionVideoFragment hosted alone in a minimal activity, and the
 * exam's video case-study fragment inside the real question screen. The first test adds the
 * fragment to Host's container, then reads the VideoView's URI and what the close button does to a
 * completion counter. The second rewrites the case-study rows in the database, switches the
 * dataset, opens the exam and presses play three times under different network states, checking
 * which dialog the fragment's child manager gains each time. Rx IO work is made synchronous for
 * the last press only and restored afterwards.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.prometric.odtt.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import network.ObservingActivity;
import uk.co.dalsanor.imagitechlibrary.model.ExamVideoCaseStudyQuestionFragment;

/**
 * No shared setup: each test builds its own activity, so the second test makes its database and
 * preference changes before its screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaQuestionVideoTest {

    /** A bare screen that, like QuestionActivity, reports its network state to its video fragments. */
    public static class Host extends AppCompatActivity implements ObservingActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, as an AppCompat activity needs an AppCompat
            // theme in place when it creates its window.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The container takes the id fragments are added under, so the test's transaction and
            // lookups by R.id.question_container find it.
            container.setId(R.id.question_container);
            setContentView(container);
        }

        /**
         * Nothing to do here; the host only has to be an ObservingActivity.
         */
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
        // Counts calls to the completion listener; close must call it exactly once.
        fragment.setVideoCompletionListener(completions::incrementAndGet);

        // commitNow attaches the fragment and creates its view at once; the idle then runs
        // whatever it posted.
        host.getSupportFragmentManager().beginTransaction().add(R.id.question_container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        VideoView video = fragment.getView().findViewById(R.id.video);
        // The player is pointed at the URL unchanged.
        assertEquals(Uri.parse(url), video.getVideoUri());
        // performClick returns true only when the button has a click listener, so this also checks
        // one is set.
        assertTrue(fragment.getView().findViewById(R.id.button_close).performClick());
        assertEquals(1, completions.get());
    }

    @Test
    public void examVideoCaseStudyPlayIsStoppedOfflineAndOnMeteredDataAndAFailedLookupDoesNotCrash() {
        Context context = RuntimeEnvironment.getApplication();
        ((LearnApplicationBase) context).refreshDatabase(); // as SplashActivity does before any screen
        // The dataset's case studies are text ones: the test makes them video ones, and selects the CPC
        // dataset, whose exam is case studies, as a CPC build does.
        ((LearnApplicationBase) context).getDataComponent().getWritableDatabase().execSQL(
                "UPDATE case_studies SET type=?, video_filename=?", new Object[]{"tcstVideo", "cs1.mp4"});
        UserPreferences.getPreferences(context).edit().putString("selected_dataset", "cpc").commit();
        QuestionActivity host = Robolectric.buildActivity(QuestionActivity.class,
                QuestionActivity.QuestionActivityIntents.examIntent(context)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Stays null if no such fragment is attached, and the next line then fails.
        ExamVideoCaseStudyQuestionFragment fragment = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamVideoCaseStudyQuestionFragment) fragment = (ExamVideoCaseStudyQuestionFragment) f;
        }
        View play = fragment.requireView().findViewById(R.id.button_play);
        // The dialogs are expected on the fragment's own child manager, not the activity's.
        FragmentManager child = fragment.getChildFragmentManager();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network the press must stop at the offline dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child.findFragmentByTag("offline") instanceof network.OfflineDialog);

        shadowOf(cm).setDefaultNetworkActive(true);
        // A connected mobile network, with metered data not yet allowed, must bring the metered
        // dialog instead.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child.findFragmentByTag("metered") instanceof network.MeteredNetworkDialog);

        // Data allowed: the lookup runs, but no sign-in service listens, so it fails; that is logged, not thrown.
        AppPreferences.setDataAlwaysAllowMeteredConnection(host, true);
        // IO work runs on the clicking thread, so the lookup and its failure finish within this
        // click.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            play.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Reset even if the click throws, so the handler does not carry into other tests.
            RxJavaPlugins.reset();
        }
        // After the failed lookup no player fragment was added to the container.
        assertNull(child.findFragmentById(R.id.question_container));
    }
}
