/*
 * Feeds a pager with one fragment per wizard page, taken from a snapshot of getPages() held in
 * PageState rather than from the live list. refreshPages() retakes the snapshot and notifies the
 * pager. instantiateItem records which page each item came from, so getItemPosition can find where
 * that page now sits or drop it. A change to the model's page tree triggers refreshPages, while
 * per-page data changes are ignored.
 */
package adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import app.wizard.PageList;
import app.wizard.WizardModel;
import app.wizard.WizardModelListener;
import app.wizard.WizardPage;

/**
 * Pager adapter over a wizard model's pages: one fragment per page (page.createFragment()). It listens to the model
 * and shows the pages of getPages() as they were at the last refreshPages().
 */
public class PageAdapterBase<P extends WizardPage<P>, PL extends PageList<P>, M extends WizardModel<P, PL>>
        extends FragmentStatePagerAdapter implements WizardModelListener<P> {

    protected final M wizardModel;
    protected final PageState pageState = new PageState();
    /**
     * Weak keys let entries for items the pager has let go be collected. Each entry maps an
     * instantiated item to the page it was created for.
     */
    private final Map<Object, P> pageOfItem = new WeakHashMap<>();

    /** The pages on show, and whether the model's pages have moved on since. */
    public class PageState {
        private ArrayList<P> shown = new ArrayList<>();

        public boolean isStale() {
            // List equality compares pages in order, so a mere reordering also counts as stale.
            return !shown.equals(getPages());
        }

        void update() {
            // A fresh copy, so the pager's count and positions change only when update runs.
            shown = new ArrayList<>(getPages());
        }
    }

    @SuppressWarnings("deprecation")
    public PageAdapterBase(FragmentManager fm, M model) {
        super(fm);
        this.wizardModel = model;
        // The first snapshot is taken after wizardModel is set, because getPages() reads it.
        pageState.update();
    }

    /** The pages this adapter shows; subclasses may show a selection. */
    public ArrayList<P> getPages() {
        return wizardModel.getRootPages();
    }

    public void refreshPages() {
        pageState.update();
        // The snapshot is updated first because the pager calls getCount and getItemPosition
        // during notifyDataSetChanged, and both must see the new pages.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The fragment is built from the snapshot, not the live model, so positions stay
        // consistent with getCount.
        return pageState.shown.get(position).createFragment();
    }

    @Override
    public int getCount() {
        return pageState.shown.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The returned item can be an existing fragment rather than a new one from getItem, so the
        // mapping is recorded here for every item.
        pageOfItem.put(item, pageState.shown.get(position));
        return item;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = pageState.shown.indexOf(pageOfItem.get(object));
        // For example, a page that was at 2 and is now at 0 in the snapshot moves to 0. A page no
        // longer shown, or an unrecorded item whose lookup gives null, yields POSITION_NONE and is
        // destroyed.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public void onPageDataChanged(P page) {
    }

    @Override
    public void onPageTreeChanged() {
        refreshPages();
    }
}
