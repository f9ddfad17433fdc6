/*
 * Reads the is_small boolean resource and, on screens where it is true, requests portrait
 * orientation for the activity.
 */
package uk.co.dalsanor.learn2;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.prometric.odtt.R;

public class ScreenOrientation
{
    public static boolean isSmallScreen(Activity context) {
        return context.getResources().getBoolean(R.bool.is_small);
    }

    @Deprecated
    public static void lockPortraitOnSmallScreen(Activity context) {
        if (isSmallScreen(context)) context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
