/*
 * Builds the pages in the host's child fragment manager and resumes only the page on screen.
 */
package onboarding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of a help screen, made as child fragments of the help fragment.
 */
public abstract class HelpPagerAdapter extends FragmentStatePagerAdapter {

    public HelpPagerAdapter(Fragment host) {
        super(host.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public boolean isLastPage(int position) {
        // True from count minus one upward, so it is also true when there are no pages.
        return position >= getCount() - 1;
    }
}
