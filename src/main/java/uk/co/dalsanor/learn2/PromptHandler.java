/*
 * Marker interface with no methods, implemented by RatingPromptHandler.
 */
package uk.co.dalsanor.learn2;

public interface PromptHandler {
}
