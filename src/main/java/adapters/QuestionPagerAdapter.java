/*
 * Pager adapter for question sequences that also installs a page gate on the given pager. Whether
 * a position may be shown or left is then decided by the sequence's isPageReady and isPageValid.
 */
package adapters;

import androidx.fragment.app.FragmentManager;

import app.quiz.QuestionSequence;
import app.wizard.PageList;
import app.wizard.WizardPage;
import uk.co.dalsanor.imagitechlibrary.ControllableViewPager2;

/**
 * The question pager's adapter: the sequence's pages, with swipes gated by the sequence (isPageReady / isPageValid).
 */
public class QuestionPagerAdapter<P extends WizardPage<P>, PL extends PageList<P>, M extends QuestionSequence<P, PL, ?>>
        extends PageAdapterBase<P, PL, M> {

    public QuestionPagerAdapter(FragmentManager fm, final M model, ControllableViewPager2 pager) {
        super(fm, model);
        // The gate captures the model and passes each position through unchanged.
        pager.setPageGate(new ControllableViewPager2.PageGate() {
            @Override
            public boolean isPageReady(int position) {
                return model.isPageReady(position);
            }

            @Override
            public boolean isPageValid(int position) {
                return model.isPageValid(position);
            }
        });
    }

    /** Whether paging wraps from the last page to the first; question sequences don't. */
    protected boolean isCircular() {
        // Fixed to false here; a subclass may override it.
        return false;
    }
}
