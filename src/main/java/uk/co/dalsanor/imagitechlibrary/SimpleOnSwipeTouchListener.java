/*
 * Turns horizontal drags and flings on a view into onSwipeLeft or onSwipeRight calls. onTouch
 * passes each event to a GestureDetector. Its inner listener measures how far the current event
 * lies from the gesture's first event. Once the horizontal distance passes horizontalSlop, the
 * matching hook runs and the view's parent is told to stop intercepting the rest of the gesture.
 * Both thresholds come from the device's ViewConfiguration, so they scale with screen density.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import logging.Logger;

public class SimpleOnSwipeTouchListener implements View.OnTouchListener, OnSwipeTouchListener {

    private final Context context;
    private final View view;
    private final GestureDetector gestureDetector;
    /**
     * While false, vertical movement never blocks a swipe. When true, a swipe also needs small
     * vertical travel (onScroll), or small vertical travel or low vertical speed (onFling).
     */
    private boolean verticalLimited = false;

    private int verticalSlop;
    private final int horizontalSlop;
    private final int minFlingVelocity;

    public SimpleOnSwipeTouchListener(View view) {
        context = view.getContext();
        this.view = view;

        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // The threshold is twice the paging slop in pixels, and the same value is reused as
        // horizontalSlop.
        verticalSlop = viewConfiguration.getScaledPagingTouchSlop() * 2;
        horizontalSlop = verticalSlop;
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();

        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * These are empty hooks for subclasses to override. onScroll fires on every move event, so one
     * long drag can call them many times.
     */
    public void onSwipeRight() {

    }

    public void onSwipeLeft() {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Passing the detector's result back lets events it does not consume fall through to the
        // view's own handling.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            // If either event is missing, the default handler decides the result.
            if (e1 != null && e2 != null) {
                try {
                    float diffX = e2.getX() - e1.getX();
                    float diffY = e2.getY() - e1.getY();

                    if (Math.abs(diffX) > horizontalSlop && Math.abs(velocityX) > minFlingVelocity) {
                        //Limit vertical motion
                        if (!verticalLimited
                                || (Math.abs(diffY) < verticalSlop
                                || Math.abs(velocityY) < minFlingVelocity)) {
                            if (diffX > 0) {
                                onSwipeRight();
                            } else {
                                onSwipeLeft();
                            }
                            // Blocking interception keeps a scrolling parent from taking the rest
                            // of this gesture once it is read as a swipe.
                            view.getParent().requestDisallowInterceptTouchEvent(true);

                            result = true;
                        }
                    } else //noinspection UnusedAssignment
                        result = super.onFling(e1, e2, velocityX, velocityY);
                } catch (Exception exception) {
                    Logger.error(exception, "Problem detecting scroll");
                }
            } else //noinspection UnusedAssignment
                result = super.onFling(e1, e2, velocityX, velocityY);

            return result;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean result = false;
            if (e1 != null && e2 != null) {
                try {
                    float diffX = e2.getX() - e1.getX();
                    float diffY = e2.getY() - e1.getY();

                    if (Math.abs(diffX) > horizontalSlop) {
                        //Limit vertical motion
                        if (!verticalLimited
                                || Math.abs(diffY) < verticalSlop) {
                            if (diffX > 0) {
                                onSwipeRight();
                            } else {
                                onSwipeLeft();
                            }

                            view.getParent().requestDisallowInterceptTouchEvent(true);

                            result = true;
                        }
                    } else //noinspection UnusedAssignment
                        result = super.onScroll(e1, e2, distanceX, distanceY);
                } catch (Exception exception) {
                    Logger.error(exception, "Problem detecting scroll");
                }
            } else //noinspection UnusedAssignment
                result = super.onScroll(e1, e2, distanceX, distanceY);

            return result;
        }
    }
}
