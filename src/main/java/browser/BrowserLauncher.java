/*
 * Starts an ACTION_VIEW intent for the parsed URL from the fragment. If no app can handle it,
 * startActivity throws ActivityNotFoundException.
 */
package browser;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Opens a web page in the device's browser.
 */
public final class BrowserLauncher {
    private BrowserLauncher() {
    }

    public static void openUrl(Fragment fragment, String url) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
