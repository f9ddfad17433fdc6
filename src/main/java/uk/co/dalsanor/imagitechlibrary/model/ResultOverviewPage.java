package uk.co.dalsanor.imagitechlibrary.model;

import app.quiz.QuestionBase;

import app.wizard.WizardModelListener;

/**
 * Base class for the result overview pages.
 */
public abstract class ResultOverviewPage extends ResultPage {

    /**
     * Instantiates a new result overview page.
     *
     * @param model the model
     * @param key   the page's key
     */
    protected ResultOverviewPage(WizardModelListener<QuestionBase> model, String key) {
        // Only passes the key through and adds no behaviour of its own.
        super(model, key);
    }
}
