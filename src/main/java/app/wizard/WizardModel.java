/*
 * Holds a wizard's pages and tracks the cut-off, the index of the first required page that is not
 * yet completed. Page lists are built lazily from createPageList on first use. Page changes arrive
 * through the listener methods, which recompute the cut-off and then forward the event to every
 * registered listener. Page data is saved to and loaded from a Bundle keyed by each root page's
 * key.
 */
package app.wizard;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class WizardModel<P extends WizardPage<P>, L extends PageList<P>>
        implements WizardModelListener<P> {

    protected Context context;

    /**
     * When true, getFlatPages rebuilds the flat list on every call instead of returning the list
     * built at first use.
     */
    private final boolean flattened;

    private List<WizardModelListener<P>> listeners = new ArrayList<WizardModelListener<P>>();

    /**
     * True while listeners are being told about a change that moved the cut-off; used to reject a
     * data change that arrives during that notification.
     */
    private boolean notifying;

    /**
     * Starts at 0 until the first updateCutOff; setCutOff turns a negative value into
     * Integer.MAX_VALUE.
     */
    private int cutOff;

    private L pageList;

    protected ArrayList<P> flatPages;

    protected ArrayList<P> rootPages;

    public WizardModel(Context context) {
        this(context, false);
    }

    /**
     * flatPages starts as the same list object as rootPages, not a copy.
     */
    private void initPageLists() {
        pageList = createPageList();
        rootPages = new ArrayList<P>();
        pageList.collectPages(rootPages);
        flatPages = rootPages;
    }

    @Override
    public void onPageDataChanged(P page) {
        // A page data change during a notification that moved the cut-off is treated as an error
        // and thrown.
        if (notifying) {
            Log.w(getClass().getSimpleName() + "#onPageDataChanged",
                    "Cut-off page is changing already!");
            throw new IllegalStateException("Cut-off page is changing already in " + toString());
        }

        // Stays false when the cut-off did not move, so nested data changes in that case are
        // allowed.
        notifying = updateCutOff();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPageDataChanged(page);
        }
        notifying = false;
    }

    public void onPageChanged(P page) {
        onPageDataChanged(page);
    }

    protected void ensurePageLists() {
        if (pageList == null) {
            initPageLists();
        }
    }

    public P findPage(String key) {
        ensurePageLists();
        return pageList.findPage(key);
    }

    /**
     * Since flatPages is the same list object as rootPages, clearing and refilling it here also
     * changes what getRootPages returns.
     */
    public ArrayList<P> getFlatPages() {
        ensurePageLists();
        if (flattened) {
            flatPages.clear();
            pageList.collectPages(flatPages);
        }
        return flatPages;
    }

    public int getCutOff() {
        return cutOff;
    }

    public ArrayList<P> getRootPages() {
        ensurePageLists();
        return rootPages;
    }

    /**
     * Unlike onPageDataChanged, a tree change during a notification is only logged: the cut-off is
     * not recomputed, listeners are still told, and notifying is then cleared.
     */
    @Override
    public void onPageTreeChanged() {
        if (notifying) {
            Log.w(getClass().getSimpleName() + "#onPageTreeChanged",
                    "Cut-off page is changing already!");
        } else {
            notifying = updateCutOff();
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPageTreeChanged();
        }
        notifying = false;
    }

    public boolean isNotifying() {
        return notifying;
    }

    /**
     * Every key in the bundle must match a page; a missing page gives a NullPointerException that
     * is logged and rethrown. Each setData calls the page's listener, so change events fire while
     * loading.
     */
    public void loadState(Bundle bundle) {
        ensurePageLists();
        for (String key : bundle.keySet()) {
            try {
                pageList.findPage(key).setData(bundle.getBundle(key));
            } catch (NullPointerException e) {
                Log.e("AbstractWizardModel", "Failed to find page with key: " + key, e);
                throw e;
            }
        }
    }

    protected abstract L createPageList();

    // The cut-off is the index of the first required page that is not completed yet
    protected boolean updateCutOff() {
        ensurePageLists();
        // With no unfinished required page the cut-off is the page count; for example pages
        // [optional, required and done, required not done] give 2, and three finished pages give
        // 3.
        int cutOff = flatPages.size();
        for (int i = 0; i < flatPages.size(); i++) {
            P page = flatPages.get(i);
            if (page.isRequired() && !page.isCompleted()) {
                cutOff = i;
                break;
            }
        }

        // Returns true only when the cut-off moved, which is what the notify methods store in
        // notifying.
        if (getCutOff() != cutOff) {
            setCutOff(cutOff);
            return true;
        }

        return false;
    }

    /**
     * A listener already registered is ignored, so each listener is told about an event at most
     * once.
     */
    public void addListener(WizardModelListener<P> listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Uses the same page keys that loadState resolves with findPage, so a saved bundle can be
     * loaded back into the same page tree.
     */
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        for (P page : getRootPages()) {
            bundle.putBundle(page.getKey(), page.getData());
        }
        return bundle;
    }

    public void setCutOff(int cutOff) {
        this.cutOff = cutOff < 0 ? Integer.MAX_VALUE : cutOff;
    }

    public void removeListener(WizardModelListener<P> listener) {
        listeners.remove(listener);
    }

    public WizardModel(Context context, boolean flattened) {
        this.context = context;
        this.flattened = flattened;
    }

}
