/*
 * Launches whatever activity the manifest marks as the launcher and dumps what it shows, for
 * inspection rather than assertion. The activity class is resolved by name from the package
 * manager's launch intent and built through the full Robolectric lifecycle. The main looper is
 * then pumped repeatedly with real sleeps in between, so work on other threads can post back.
 * Afterwards, print walks the visible view tree for text, and save draws the decor view into a
 * PNG. The same two helpers are reused for any DialogFragment whose dialog is showing.
 */
package uk.co.dalsanor.learn2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not part of the test suite): does the host's part, as `am start` would. Robolectric creates the
 * application from the manifest, this starts the launcher activity and nothing else, runs the main looper until idle,
 * prints what the screen shows and saves target/screen.png (and target/dialog.png).
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so no activity class is
        // named in this code.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the window has a decor
        // view to print and draw.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 50 rounds of idle plus a 100 ms sleep give other threads about five seconds in all to
        // deliver results.
        for (int i = 0; i < 50; i++) { // background work (AsyncTask, Rx io) posts back to the main looper
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A last idle drains anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("APP: " + context.getClass().getName());
        System.out.println("ACTIVITY: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("TITLE: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
        save(activity.getWindow().getDecorView(), "target/screen.png");
        // Reports the first activity this one started, for example a screen that forwards straight
        // on. Null means it started none.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("STARTED: " + next.getComponent());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("FRAGMENT: " + f.getClass().getName() + " tag=" + f.getTag());
                // Only DialogFragments carry a dialog. One that exists but is not showing is
                // skipped.
                Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("DIALOG (" + f.getTag() + "):");
                    print(dialog.getWindow().getDecorView(), "  ");
                    // Every showing dialog writes to the same path, so when several show, only the
                    // last one's image remains.
                    save(dialog.getWindow().getDecorView(), "target/dialog.png");
                }
            }
        }
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views both return here, before recursing, so their whole subtree is
        // left out.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextViews with empty text print nothing. Buttons and EditTexts are TextViews, so their
        // text is printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list in tree order rather
            // than a nested outline.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private static void save(View view, String path) throws Exception {
        // Bitmap.createBitmap rejects a zero width or height. A view that was never laid out is
        // therefore saved as a 1x1 image instead of failing.
        int w = Math.max(view.getWidth(), 1), h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the process working directory.
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SAVED: " + path);
    }
}
