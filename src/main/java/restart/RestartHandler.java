/*
 * Looks up the app's launch intent and starts it in a fresh task, reporting to an optional
 * listener.
 */
package restart;

import android.content.Context;
import android.content.Intent;

/** Restarts the app from its launcher screen, telling a listener first. */
public class RestartHandler {
    public interface RestartListener {
        void onRestartFailed();

        void onRestartRequested();
    }

    private RestartListener listener;

    public void setListener(RestartListener listener) {
        this.listener = listener;
    }

    public void requestRestart(Context context) {
        // Runs before the lookup, so a failed restart still reports onRestartRequested first.
        if (listener != null) {
            listener.onRestartRequested();
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the package has no launcher activity.
        if (launch == null) {
            if (listener != null) {
                listener.onRestartFailed();
            }
            return;
        }
        // NEW_TASK combined with CLEAR_TASK empties the existing task, so only the launch screen
        // remains.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launch);
    }
}
