package app.quiz;

/**
 * Defines behavior needed to operate on questions from a {@link QuestionSequence}.
 *
 * @param <P> The type of question managed here.
 */
public interface QuestionListener<P extends AnswerableItem<?>> {

    /**
     * Handles notification of a status change to a question.
     *
     * @param question the question that had a status change.
     */
    void onQuestionChanged(P question);

    /**
     * Handles notification of user input that completes a submittable question.
     *
     * @param question that has been submitted
     */
    void onQuestionSubmitted(P question);
}
