/*
 * Base for one wizard step, holding its data in a Bundle and reporting changes to a
 * WizardModelListener. The type parameter lets the base return the concrete page type through
 * self, which findByKey, collectInto and setRequired use. setData replaces the data and notifies
 * the listener, so a model can recompute its state. Subclasses provide the fragment shown for the
 * page.
 */
package app.wizard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public abstract class WizardPage<P extends WizardPage<P>> {

    protected Bundle data = new Bundle();

    protected String key;

    protected WizardModelListener<P> listener;

    protected String parentKey;

    protected boolean required = false;

    protected WizardPage(WizardModelListener<P> listener, String key) {
        this.listener = listener;
        this.key = key;
    }

    public P findByKey(String key) {
        // Compares against the full key, so a page with a parent only matches the combined form.
        return getKey().equals(key) ? self() : null;
    }

    public void collectInto(ArrayList<P> dest) {
        dest.add(self());
    }

    public Bundle getData() {
        return data;
    }

    public String getKey() {
        // Example: parentKey "a" and key "b" give "a:b"; without a parent the key is returned
        // unchanged.
        return parentKey != null ? parentKey + ":" + key : key;
    }

    /**
     * Pages count as completed by default, so only subclasses that override this can hold back the
     * model's cut-off.
     */
    public boolean isCompleted() {
        return true;
    }

    public boolean isRequired() {
        return required;
    }

    public void notifyChanged() {
        listener.onPageDataChanged(self());
    }

    /**
     * The listener must be set, since notifyChanged calls it without a null check.
     */
    public void setData(Bundle data) {
        this.data = data;
        notifyChanged();
    }

    /**
     * Returns the page itself so calls can be chained while building the page tree.
     */
    public <SP extends P> SP setRequired(boolean required) {
        this.required = required;
        return self();
    }

    protected abstract <SP extends P> SP self();

    public abstract Fragment createFragment();

}
