/*
 * Alternates list row backgrounds, with an option to keep them uniform on large screens.
 */
package uk.co.dalsanor.learn2;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.prometric.odtt.R;

public class RowBackgroundHelper {
    /**
     * Even positions get the alternate background unless detectTablet is set and
     * smallestScreenWidthDp is 600 or more. Every row is set either way, so recycled views lose
     * their old background. For example, position 4 on a 720dp screen with detection on gets the
     * default background.
     */
    public static void applyRowBackground(int position, View view, boolean detectTablet) {
        // Don't apply row background for large tablet.
        if (position % 2 == 0
                && (!detectTablet || view.getResources().getConfiguration().smallestScreenWidthDp < 600)) {
            view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.list_item_selection_background_alt));
        } else {
            view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.list_item_selection_background_default));
        }

    }
}
