/*
 * Drives RatingActivity and checks the form posts it makes to a local FormStandInServer, which
 * FeedbackSendTask is pointed at before each test. rate() sets the stars and sends them, then
 * fills in the feedback and email fields and sends those. await() polls the server while idling
 * the main looper, so that callbacks posted by the sends can run. One server serves the whole
 * class, so it keeps forms from earlier tests.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import com.prometric.odtt.R;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import feedback.FeedbackSendTask;
import stubs.standin.FormStandInServer;

/** Rating screen: stars are sent, then the feedback form is posted, or refused with a bad email. */
@RunWith(RobolectricTestRunner.class)
public class RatingFeedbackSendTest {

    private static FormStandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class with port 0, and closed after the last test. url() gives its
        // address.
        server = new FormStandInServer(0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void pointFeedbackAtServer() {
        FeedbackSendTask.defaultBaseUrl = server.url();
    }

    /**
     * Up to 50 rounds, each idling the main looper and then waiting up to 100 ms for a form on the
     * path, so about five seconds in all. Returns null if nothing arrives.
     */
    private static FormStandInServer.Form await(String path) throws InterruptedException {
        FormStandInServer.Form form = null;
        for (int i = 0; i < 50 && form == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            form = server.await(path, 100, TimeUnit.MILLISECONDS);
        }
        return form;
    }

    private long count(String path) {
        // Counts every form the shared server has received, including forms from earlier tests.
        return server.forms().stream().filter(f -> f.path.endsWith(path)).count();
    }

    private RatingActivity rate(int stars, String feedback, String email) {
        RatingActivity activity = Robolectric.buildActivity(RatingActivity.class).setup().get();
        ((RatingBar) activity.findViewById(R.id.rating_star_bar)).setRating(stars);
        activity.findViewById(R.id.button_rating_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.feedback_input)).setText(feedback);
        ((EditText) activity.findViewById(R.id.email_input)).setText(email);
        activity.findViewById(R.id.button_feedback_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void threeStarsThenFeedbackReachTheServerAsForms() throws Exception {
        RatingActivity activity = rate(3, "More bike & lorry & bus questions", "ann@example.com");

        FormStandInServer.Form rating = await("/Rating");
        assertNotNull("no rating form arrived", rating);
        // Field values arrive as strings, so three stars are posted as "3".
        assertEquals("3", rating.fields.get("Rating"));
        FormStandInServer.Form feedback = await("/Feedback");
        assertNotNull("no feedback form arrived", feedback);
        // The ampersands survive form encoding, so the value arrives intact.
        assertEquals("More bike & lorry & bus questions", feedback.fields.get("Feedback"));
        assertEquals("ann@example.com", feedback.fields.get("Email"));
        // A successful feedback send stops the rating prompt from showing again and closes the
        // screen.
        assertTrue(AppPreferences.isNeverShowRating(context));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invalidEmailIsRefusedAndNoFeedbackIsSent() throws Exception {
        // A baseline is taken because earlier tests' forms are still on the shared server.
        long before = count("/Feedback");
        RatingActivity activity = rate(2, "Too hard", "not-an-email");

        assertNotNull(await("/Rating"));
        // Gives a background send time to arrive, so an equal count afterwards means no feedback
        // form was posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, count("/Feedback"));
        // The screen stays open after the email is refused.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fourStarsPublishOpensStoreWebPageWhenNoMarketApp() throws Exception {
        RatingActivity activity = Robolectric.buildActivity(RatingActivity.class).setup().get();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.prometric.odtt")), browser);
        // With activity checking on, only intents that have a registered resolver can start, so
        // the web URL is the only one that resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no market app
        ((RatingBar) activity.findViewById(R.id.rating_star_bar)).setRating(4);
        activity.findViewById(R.id.button_rating_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.button_rating_publish).performClick();

        // Publish falls back to opening the store's web page in the browser.
        assertEquals("https://play.google.com/store/apps/details?id=com.prometric.odtt",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Publishing also posts a form with the value "Yes" and closes the screen.
        assertEquals("Yes", await("/Publish").fields.get("Publish"));
        assertTrue(activity.isFinishing());
    }
}
