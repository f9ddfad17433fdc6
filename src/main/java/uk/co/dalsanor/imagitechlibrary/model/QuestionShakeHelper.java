/*
 * Draws attention to a question by scrolling it into view, then shaking the target view and the
 * visible list rows sideways, then blinking a message. useScrollView chooses the scroll method:
 * ListView smooth scrolling, or an animated scrollY on a ScrollView. The shake is posted after 300
 * ms, or at once when useScrollView is set but the scroll target is not a ScrollView. The shake
 * and the blink run one after the other.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuestionShakeHelper {

    private final ListView listView;
    private final View targetView;
    /**
     * This is 32dp in pixels, so at density 2.0 it is 64 px.
     */
    private final float shakeDistance;
    private final ViewGroup parentGroup;
    private final TextView messageView;
    private final boolean useScrollView;
     private ViewGroup scrollGroup;

    public QuestionShakeHelper(Context context, final ViewGroup parent, final ListView listView,
                               ViewGroup scrollTarget, View target,
                               final TextView messageView, boolean useScrollView) {
        this.shakeDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                32, context.getResources().getDisplayMetrics());
        this.parentGroup = parent;
        this.listView = listView;
        this.targetView = target;
        this.messageView = messageView;
        this.scrollGroup = scrollTarget;
        this.useScrollView = useScrollView;
    }

    /**
     * Adds getTop up the parent chain until it reaches parent. For example, top 20 inside a row at
     * top 100 that sits directly in parent gives 120. parent must be an ancestor of v, or the walk
     * leaves the view hierarchy and fails.
     */
    public int getTopRelativeTo(View v, ViewGroup parent) {
        if (v.getParent() == parent)
            return v.getTop();
        return v.getTop() + getTopRelativeTo((View)v.getParent(), parent);
    }



    public void shake() {
        int delay = 0;
        final ViewGroup parent = this.parentGroup;

        if (!this.useScrollView) {
            if (parent.getParent() instanceof ListView) {
                int y = getTopRelativeTo(this.targetView, parent);
                // Puts adapter position 0 at offset -y. When parent is that row, this lines the
                // target's top up with the list's top over 300 ms.
                this.listView.smoothScrollToPositionFromTop(0, -y, 300);
            }
            // This delay matches the 300 ms list scroll and is set even when no scroll started.
            delay = 300;
        } else {
            // This property lets ObjectAnimator animate scrollY as an int through getScrollY and
            // setScrollY.
            Property<View, Integer> prop = new Property<View, Integer>(Integer.class,  "scrollY") {
                @Override
                public Integer get(View object) {
                    return object.getScrollY();
                }

                @Override
                public void set(View object, Integer value) {
                    object.setScrollY(value);
                }
            };
            ViewGroup st = this.scrollGroup;
            if (st instanceof ScrollView) {
                int y = getTopRelativeTo(this.targetView, st);
                // The animation runs from the current scroll to the target's offset over the
                // default 300 ms, which the delay matches.
                ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(st, prop,
                        st.getScrollY(), y);
                scrollAnimator.start();
                delay = 300;
            }
        }

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                List<Animator> animations = new ArrayList<>(2);

                // Keyframes go 0, +d, -d, +d, -d, +d, -d, 0. That is seven segments over 600 ms,
                // about 86 ms each.
                final float[] ARRAY_TRANSLATION_X = new float[]{0, QuestionShakeHelper.this.shakeDistance, -QuestionShakeHelper.this.shakeDistance, QuestionShakeHelper.this.shakeDistance, -QuestionShakeHelper.this.shakeDistance, QuestionShakeHelper.this.shakeDistance, -QuestionShakeHelper.this.shakeDistance, 0};

                AnimatorSet yoyoAnimation = new AnimatorSet();

                List<Animator> array = new ArrayList<>();
                array.add(ObjectAnimator.ofFloat(
                        QuestionShakeHelper.this.targetView, View.TRANSLATION_X, ARRAY_TRANSLATION_X));

                int numberOfItems = QuestionShakeHelper.this.listView.getChildCount();

                // Child i shows adapter position firstVisiblePosition + i, so the header rows still on
                // screen are the children before this index.
                int firstRowChild = Math.max(0, QuestionShakeHelper.this.listView.getHeaderViewsCount() - QuestionShakeHelper.this.listView.getFirstVisiblePosition());

                // For example, 2 headers with first visible position 1 give max(0, 1) = 1, so the
                // header still shown as child 0 is skipped.
                for (int i=firstRowChild; i<numberOfItems; i++) {
                    View view = QuestionShakeHelper.this.listView.getChildAt(i);
                    if (view != null)
                        array.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, ARRAY_TRANSLATION_X));
                }

                yoyoAnimation.playTogether(array);
                // The set's duration overrides each child's duration, so the target and every row
                // shake in step for 600 ms.
                yoyoAnimation.setDuration(600);

                animations.add(yoyoAnimation);

                if (QuestionShakeHelper.this.messageView != null) {
                    ValueAnimator anim = ObjectAnimator
                            .ofFloat(QuestionShakeHelper.this.messageView, "alpha", new float[]{1f, 0.3f, 1f});
                    // A repeat count of 2 plays the 1 to 0.3 to 1 blink three times, each at the
                    // default duration.
                    anim.setRepeatCount(2);
                    animations.add(anim);
                }

                AnimatorSet set = new AnimatorSet();
                // The message blink starts only after the shake finishes.
                set.playSequentially(animations);
                set.start();
            }
        };

        // The no-argument Handler uses the calling thread's Looper, so shake must be called on a
        // thread that has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(task, delay);
    }


}
