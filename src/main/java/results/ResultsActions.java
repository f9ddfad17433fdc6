/*
 * A single callback lets the results pages move the question screen.
 */
package results;

/**
 * What the results pages ask of the question screen: show question index, and whether back should return to the
 * results.
 */
public interface ResultsActions {
    void jumpToQuestion(int index, boolean jumpBackToResults);
}
