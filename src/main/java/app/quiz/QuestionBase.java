package app.quiz;

import app.wizard.WizardModelListener;
import app.wizard.WizardPage;

/**
 * Wizard page in a quiz. Each subclass reports whether it is finished and settled; answerable
 * items tie both to being marked.
 */
public abstract class QuestionBase extends WizardPage<QuestionBase> {
    protected QuestionBase(WizardModelListener<QuestionBase> wizardListener, String key) {
        super(wizardListener, key);
    }

    /**
     * Determines if this page is finished with, such as a question that has been marked.
     *
     * @return true if the page is finished, false otherwise.
     */
    public abstract boolean isFinished();

    /**
     * Determines if this page is settled, such as a question that has been marked.
     *
     * @return true if the page is settled, false otherwise.
     */
    public abstract boolean isSettled();

    /**
     * Settles the page's pending changes; subclasses clear their own change flags. The base page
     * keeps none.
     */
    public void applyChanges() {
    }

    /**
     * Whether the pager may move on from this page.
     */
    public boolean allowsNavigation() {
        return true;
    }

    /**
     * Whether the wizard may pass this page without it being settled. Question pages may not.
     */
    public boolean isSkippable() {
        return false;
    }

    /**
     * Whether the page shows its answer from the start (view mode).
     */
    public boolean isShowingAnswer() {
        return false;
    }
}
