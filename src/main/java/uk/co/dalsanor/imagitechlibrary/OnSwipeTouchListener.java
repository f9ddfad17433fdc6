/*
 * A callback pair for horizontal swipes, with one method for each direction.
 */
package uk.co.dalsanor.imagitechlibrary;

/**
 * Receives horizontal swipe gestures.
 */
public interface OnSwipeTouchListener {
    void onSwipeRight();

    void onSwipeLeft();
}
