/*
 * Static wrappers over OneShotPreDrawListener, which runs the action once at the view's next
 * pre-draw and then removes itself.
 */
package uk.co.dalsanor.learn2;

import android.view.View;

import androidx.core.view.OneShotPreDrawListener;

/**
 * Runs an animation step once, just before the view's next draw (when its size is known).
 */
public final class ViewAnimationHelper {
    private ViewAnimationHelper() {
    }

    public static void runOnPreDraw(View view, Runnable action) {
        OneShotPreDrawListener.add(view, action);
    }

    /**
     * This is the same registration as runOnPreDraw, so the action runs at the next pre-draw and
     * not at any separate layout callback.
     */
    public static void runAfterLayout(View view, Runnable action) {
        OneShotPreDrawListener.add(view, action);
    }
}
