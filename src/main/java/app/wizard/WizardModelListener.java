package app.wizard;

/**
 * Receives a page's data changes and changes to the shape of the page tree.
 */
public interface WizardModelListener<P extends WizardPage<P>> {

    void onPageDataChanged(P page);

    void onPageTreeChanged();

}
