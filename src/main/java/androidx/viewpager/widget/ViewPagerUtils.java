/*
 * Finds the child view that shows the pager's current item. It scans the children and matches each
 * one's LayoutParams position, skipping decor views. It returns null when no child for that
 * position exists yet.
 */
package androidx.viewpager.widget;

import android.view.View;

/**
 * The view of a ViewPager's current page. It sits in ViewPager's package because the page position
 * in ViewPager.LayoutParams is package-private.
 */
public class ViewPagerUtils {

    public static View getCurrentView(ViewPager pager) {
        int current = pager.getCurrentItem();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            if (!lp.isDecor && lp.position == current) {
                return child;
            }
        }
        return null;
    }
}
