/*
 * Base for the pages shown after the questions. It answers true to isSkippable, isFinished and
 * isSettled, because none of these pages takes an answer.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import app.quiz.QuestionBase;

import app.wizard.WizardModelListener;

public abstract class ResultPage extends QuestionBase {

    protected ResultPage(WizardModelListener<QuestionBase> model, String key) {
        super(model, key);
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public boolean isSettled() {
        return true;
    }

    @Override
    protected ResultPage self() {
        return this;
    }
}
