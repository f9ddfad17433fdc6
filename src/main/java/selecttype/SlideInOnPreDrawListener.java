/*
 * Slides a view into place once, on its next draw, by shifting it down by its own measured height
 * and animating it back to rest.
 */
package selecttype;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

class SlideInOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SelectTypeHostActivity.SelectTypeFragment fragment;
    final View view;

    SlideInOnPreDrawListener(SelectTypeHostActivity.SelectTypeFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * The listener removes itself, so it runs once per registration. Returning false cancels this
     * frame; example: a 400 px form starts 400 px low and rises over 1000 ms.
     */
    public boolean onPreDraw() {
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.removeOnPreDrawListener(this);

        int height = view.getMeasuredHeight();
        view.setTranslationY(height);
        ViewPropertyAnimator propertyAnimator = view.animate();
        propertyAnimator.cancel();
        propertyAnimator.translationY(0).setInterpolator(new FastOutSlowInInterpolator()).setDuration(1000);
        return false;
    }
}
