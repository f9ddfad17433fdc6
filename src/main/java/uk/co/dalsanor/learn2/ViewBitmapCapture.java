/*
 * Static helper that renders a view's current drawing into a new ARGB_8888 bitmap of the view's
 * own width and height.
 */
package uk.co.dalsanor.learn2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a laid-out view into a bitmap of its size (null when it has no size yet).
 */
public final class ViewBitmapCapture {
    private ViewBitmapCapture() {
    }

    public static Bitmap capture(View view) {
        // Bitmap.createBitmap throws on a zero or negative size, so a view that has not been
        // measured yet gives null instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 uses four bytes per pixel, so a 100 by 50 view takes 20,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
