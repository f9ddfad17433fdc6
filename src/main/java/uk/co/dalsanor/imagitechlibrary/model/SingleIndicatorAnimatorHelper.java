package uk.co.dalsanor.imagitechlibrary.model;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import animation.SlideInterpolator;

/**
 * Manages the state of an indicator view. Uses properties to slide it horizontally in to view
 * within the bounds of its container, and to slide it out again.
 */
public class SingleIndicatorAnimatorHelper {

    /**
     * One interpolator shared by every helper.
     */
    public static final SlideInterpolator interpolator = new SlideInterpolator();

    /**
     * An object animator for sliding the indicator view in to place.
     */
    private ObjectAnimator slideInAnimator;

    /**
     * An animator for hiding the indicator.
     */
    private ObjectAnimator slideOutAnimator;

    /**
     * Reference to the view acting as the indicator.
     */
    private final View indicatorView;

    /**
     * Reference to the parent view of {@link #indicatorView}. Used as a gauge to know how far to
     * control the animator.
     */
    private final View containerView;

    /**
     * The distance for the indicator to slide. Initially 0, and calculated before an animation
     * while it is not positive.
     */
    private float slideDistance = 0;

    /**
     * Create a new helper for animating the position of the {@code indicatorView} within the
     * bounds of the {@code containerView}.
     * @param indicatorView The view that acts as the indicator. It starts invisible and slides in
     *                      to place when shown.
     * @param containerView The container of the {@code indicatorView}. Used for measuring the
     *                      distance to slide.
     */
    public SingleIndicatorAnimatorHelper(View indicatorView, View containerView) {

        this.indicatorView = indicatorView;
        // Transient state keeps the view from being recycled or rebound while it animates.
        this.indicatorView.setHasTransientState(true);
        this.indicatorView.setVisibility(View.INVISIBLE);

        this.containerView = containerView;
    }

    /**
     * Measured lazily because the container has no width before layout. A container 400 wide with
     * the indicator at x 350 gives 50. Retried while the result is not positive.
     */
    private void updateDistance() {
        if (slideDistance <= 0F)
            slideDistance = containerView.getMeasuredWidth() - indicatorView.getX();
    }

    /**
     * Reveal the {@link SingleIndicatorAnimatorHelper#indicatorView}.
     */
    public void show() {
        updateDistance();

        // Both animators are built on the first show; each slide sets the distance it runs over.
        if (slideInAnimator == null) {
            slideInAnimator = ObjectAnimator.ofFloat(
                    indicatorView,
                    View.TRANSLATION_X,
                    slideDistance,
                    0);
            slideInAnimator.setInterpolator(interpolator);
        }
        if (slideOutAnimator == null) {
            slideOutAnimator = ObjectAnimator.ofFloat(
                    indicatorView,
                    View.TRANSLATION_X,
                    0,
                    slideDistance);
            slideOutAnimator.setInterpolator(interpolator);
            slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Parks the view fully out and invisible, so the next show sees it as hidden.
                    indicatorView.setTranslationX(slideDistance);
                    indicatorView.setVisibility(View.INVISIBLE);
                }
            });
        }

        // A running slide-out is cancelled: its end listener parks the view out and invisible,
        // so the slide-in below starts.
        if (slideOutAnimator.isRunning())
            slideOutAnimator.cancel();

        // Slide in when fully out and not already sliding in, or whenever the view is not visible.
        boolean startSlideIn = !slideInAnimator.isRunning() &&
                indicatorView.getTranslationX() >= slideDistance;
        if (startSlideIn
                || indicatorView.getVisibility() != View.VISIBLE) {
            indicatorView.setTranslationX(slideDistance);
            indicatorView.setVisibility(View.VISIBLE);
            slideInAnimator.setFloatValues(slideDistance, 0);
            slideInAnimator.start();
        }
    }

    /**
     * Hide the {@link SingleIndicatorAnimatorHelper#indicatorView}.
     */
    public void hide() {
        updateDistance();
        // Animation only needs to occur when the indicator is already visible
        float translation = indicatorView.getTranslationX();
        if (indicatorView.getVisibility() == View.VISIBLE
                && translation < slideDistance
                && slideInAnimator != null
                && slideOutAnimator != null && !slideOutAnimator.isRunning()) {

            // Start the slide out animation at the position where the slide in left off
            slideOutAnimator.setFloatValues(
                    (Float) slideInAnimator.getAnimatedValue(),
                    slideDistance);

            // Cancelled so the slide-in stops writing translationX while the slide-out runs.
            slideInAnimator.cancel();
            slideOutAnimator.start();
        }
    }
}
