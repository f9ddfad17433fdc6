/*
 * A single accessor lets callers read every answer's code as one array.
 */
package quiz;

/**
 * A question whose answers, in display order, carry codes ("A", "True", ...) that voice-over can share.
 */
public interface Question {
    String[] getAnswerCodes();
}
