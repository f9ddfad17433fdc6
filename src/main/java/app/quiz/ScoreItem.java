/*
 * Read-only view of a named score: a correct count out of a total.
 */
package app.quiz;

public interface ScoreItem {

    int getCorrectCount();

    int getTotalCount();

    String getName ();

}
