/*
 * List of root wizard pages that answers lookups by key and flattens pages into one list by asking
 * each page to search or add itself.
 */
package app.wizard;

import java.util.ArrayList;

public class PageList<P extends WizardPage<P>> extends ArrayList<P> {

    /**
     * Returns the first match in list order, or null when no page claims the key.
     */
    public P findPage(String key) {
        for (P p : this) {
            P found = p.findByKey(key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public PageList() {
    }

    public PageList(P... components) {
        for (P c : components) {
            add(c);
        }
    }

    /**
     * Appends to dest without clearing it, so callers pass an empty list when they want only this
     * list's pages.
     */
    public void collectPages(ArrayList<P>  dest) {
        for (P p : this) {
            p.collectInto(dest);
        }
    }

}
