/*
 * attachAdapter must run before attachIndicator, because the indicator reads its pages from the
 * pager's adapter; a null listener or indicator is skipped.
 */
package onboarding;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * Joins a help pager to its adapter, its page listener and its page indicator.
 */
public class PagerSetupHelper {

    public void attachAdapter(ViewPager pager, HelpPagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        pager.setAdapter(adapter);
        if (listener != null) {
            pager.addOnPageChangeListener(listener);
        }
    }

    public void attachIndicator(CirclePageIndicator indicator, HelpPagerAdapter adapter, ViewPager pager) {
        if (indicator != null) {
            indicator.setViewPager(pager);
        }
    }
}
