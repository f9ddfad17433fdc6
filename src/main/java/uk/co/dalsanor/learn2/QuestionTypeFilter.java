/*
 * A single-method test on a question id; DatabaseQuestionTypeFilter implements it with a table
 * lookup.
 */
package uk.co.dalsanor.learn2;

/** Decides whether a question, by its unique id, belongs to the current test type. */
public interface QuestionTypeFilter {
    boolean accepts(String questionUniqueId);
}
