/*
 * Adds per-position validity and readiness checks to a wizard model; subclasses define both.
 */
package app.quiz;

import android.content.Context;

import app.wizard.PageList;
import app.wizard.WizardModel;
import app.wizard.WizardPage;

public abstract class QuestionSequenceBase<P extends WizardPage<P>, PL extends PageList<P>> extends WizardModel<P, PL> {

    public QuestionSequenceBase(Context context) {
        super(context);
    }

    public abstract boolean isPageValid(int position);

    public abstract boolean isPageReady(int position);

}
