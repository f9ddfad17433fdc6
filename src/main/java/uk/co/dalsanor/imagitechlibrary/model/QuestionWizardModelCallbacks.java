/*
 * Empty interface with no methods, so implementing it adds no obligations.
 */
package uk.co.dalsanor.imagitechlibrary.model;

public interface QuestionWizardModelCallbacks {
}
