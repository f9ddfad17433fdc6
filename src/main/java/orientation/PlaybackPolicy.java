/*
 * Each method changes the requested orientation only when its apply flag is true; otherwise it
 * leaves the activity as it is.
 */
package orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Orientation lock for the question screens. Large screens (canRotate) follow the sensor; small screens
 * stay in portrait, except while a video plays, when they may turn to landscape too.
 */
public class PlaybackPolicy {

    private final boolean canRotate;

    public PlaybackPolicy(boolean canRotate) {
        this.canRotate = canRotate;
    }

    public void applyDefault(Activity activity, boolean apply) {
        if (apply) {
            // A large screen goes back to the system's choice, and a small one is pinned to
            // portrait.
            activity.setRequestedOrientation(canRotate
                    ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void applyForVideo(Activity activity, boolean apply) {
        if (apply) {
            // Video uses the sensor on every screen size.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
