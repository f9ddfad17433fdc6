/*
 * Extends ViewPager so that touch handling reaches super only when the PageGate allows the swipe's
 * direction. Both touch hooks run the same check and short-circuit, so a blocked move never
 * reaches the pager.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swipes are gated: a swipe to the next page needs the current page to be ready, a swipe back
 * needs the previous page to be valid. Pages set with setCurrentItem are not gated.
 */
public class ControllableViewPager2 extends ViewPager {

    public interface PageGate {
        boolean isPageReady(int position);

        boolean isPageValid(int position);
    }

    private PageGate gate;
    /**
     * The x position of the last ACTION_DOWN, used as the origin for measuring drag direction.
     */
    private float downX;

    public ControllableViewPager2(Context context) {
        super(context);
    }

    public ControllableViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageGate(PageGate gate) {
        this.gate = gate;
    }

    private boolean isSwipeAllowed(MotionEvent ev) {
        if (gate == null) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return true;
        }
        // Example: down at x 300 and a move to 250 give dx -50, a drag toward the next page,
        // allowed only if isPageReady(current) is true; dx 0 and all other actions pass.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            int current = getCurrentItem();
            if (dx < 0) {
                return gate.isPageReady(current);
            }
            if (dx > 0) {
                // From page 0 there is no previous page to check.
                return current == 0 || gate.isPageValid(current - 1);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSwipeAllowed(ev) && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSwipeAllowed(ev) && super.onTouchEvent(ev);
    }
}
