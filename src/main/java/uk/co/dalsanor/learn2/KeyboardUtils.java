/*
 * Static helpers only. hideKeyboard asks the input method service to close the keyboard for the
 * window that holds the focused view.
 */
package uk.co.dalsanor.learn2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Keyboard helpers for screens with text entry. */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /** Hides the soft keyboard from the activity's focused view, if any. */
    public static void hideKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, so the call is skipped.
        if (focused == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was opened.
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
