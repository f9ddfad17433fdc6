/*
 * Builds plain-text ACTION_SEND intents titled with the app name and starts them through the
 * system chooser. shareApp sends a store link for this package, and share sends the caller's text.
 */
package share;

import android.content.Context;
import android.content.Intent;

import com.prometric.odtt.R;

/**
 * Shares a link to the app through the system chooser.
 */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static void shareApp(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent chooser = Intent.createChooser(send, null);
        // Needed so that a non-activity Context, such as the application, can start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Shares the given text through the system chooser; the tag names what is shared (e.g. "report"). */
    public static void share(Context context, String text, String tag) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
