/*
 * Builds SplashActivity under MyApplication and waits for the licence refusal. The activity
 * refreshes the database on a background thread, and the refusal is then posted to the main
 * looper. The test polls with real sleeps and looper drains until the no_licence fragment appears.
 * It then checks that the dialog cannot be cancelled, that no next screen was started and that the
 * splash stays in place.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import uk.co.dalsanor.unlicenseddialog.UnlicensedDialogFragment;

/** The launcher refreshes the dataset, runs the licence check and, refused, shows "no_licence". */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class StartupSplashLicenceTest {

    @Test
    public void refusedLicenceEndsOnNoLicenceDialogAndStartsNothing() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();

        Fragment dialog = null;
        // the database refresh runs off the main thread; the refusal arrives on the main looper
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = activity.getSupportFragmentManager().findFragmentByTag("no_licence");
        }

        assertTrue(dialog instanceof UnlicensedDialogFragment);
        // A non-cancelable dialog cannot be dismissed with back or an outside tap, so the user
        // cannot get past the refusal.
        assertFalse(((UnlicensedDialogFragment) dialog).isCancelable());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The splash neither finishes nor hands over, so the splash_fragment stays behind the
        // dialog.
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("splash_fragment") != null);
    }
}
