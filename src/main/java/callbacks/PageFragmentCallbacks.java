/*
 * Generic over the question type Q, so the host receives the page's own question object together
 * with the requested part.
 */
package callbacks;

/**
 * Implemented by the activity hosting question pages: a page asks it to play the voice-over part
 * (a part bit such as 2048 for the question, 1..8192 for an answer, 0x1000 for all parts in turn).
 */
public interface PageFragmentCallbacks<Q> {

    void onQuestionAction(int part, Q question);
}
