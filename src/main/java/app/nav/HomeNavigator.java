/*
 * Restarts the app at its splash screen. The current task is cleared, so the splash activity
 * becomes the root of a fresh task.
 */
package app.nav;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import uk.co.dalsanor.learn2.SplashActivity;

public class HomeNavigator {
	public static void startHomeActivity(FragmentActivity activity) {
        Intent homeIntent = new Intent(activity, SplashActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(homeIntent);
    }
}
