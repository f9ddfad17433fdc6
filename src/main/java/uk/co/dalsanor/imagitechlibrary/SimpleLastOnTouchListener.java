/*
 * Stores the view-relative x and y of every touch event for subclasses. Returning false leaves the
 * event unconsumed, so other handling still runs.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.view.MotionEvent;
import android.view.View;

public class SimpleLastOnTouchListener implements View.OnTouchListener {

    protected float lastX;
    protected float lastY;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        lastX = motionEvent.getX();
        lastY = motionEvent.getY();
        return false;
    }
}
