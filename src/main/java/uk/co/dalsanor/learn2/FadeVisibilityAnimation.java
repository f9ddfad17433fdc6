/*
 * Fades a view in or out and then sets its final visibility. The listener makes the view VISIBLE
 * when the animation starts, so it can be seen while fading. At the end it leaves the view VISIBLE
 * after a fade-in or GONE after a fade-out.
 */
package uk.co.dalsanor.learn2;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class FadeVisibilityAnimation extends AnimationSet {

	private boolean fadeIn;
	private View target;
	
	public FadeVisibilityAnimation(View target, boolean fadeIn, long duration) {
		// Passing false lets child animations keep their own interpolators.
		super(false);
		this.fadeIn = fadeIn;
		this.target = target;
		float startValue = fadeIn ? 0 : 1;
		float endValue = fadeIn ? 1 : 0;
		Animation fadeAnimation = new AlphaAnimation(startValue, endValue);
		fadeAnimation.setDuration(duration);
		addAnimation(fadeAnimation);
		setAnimationListener(new VisibilityListener());
	}
	
	private class VisibilityListener implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			target.setVisibility(fadeIn ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// NO OP			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			target.setVisibility(View.VISIBLE);			
		}
	}
}
