/*
 * Gives access to a wizard model of any page and page list type.
 */
package app.quiz;

import app.wizard.WizardModel;

public interface ModelProvider<M extends WizardModel<?,?>> {
    M getModel();
}
