/*
 * A FrameLayout that can hand its touch interception to an outside listener, so a gesture that
 * starts over a child button can still reach that listener. Setting a touch listener also switches
 * whether the layout is clickable.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class OverlayFrameLayout extends FrameLayout {
    private View.OnTouchListener touchListener;
    private View.OnTouchListener interceptListener;

    public OverlayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (interceptListener != null) {
            // With an intercept listener, its return value decides whether this layout takes the
            // gesture from its children; without one, children get events as usual.
            return interceptListener.onTouch(this, event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
        super.setOnTouchListener(l);
        // A listener turns clickable on, and clearing it with null turns clickable off again.
        setClickable(l != null);
    }

    public void setShouldInterceptListener(View.OnTouchListener l) {
        interceptListener = l;
    }
}
