package app.quiz;

import java.util.ArrayList;
import java.util.List;

import app.model.Question;

/**
 * Generic class to handle common answer list manipulations. For example, setting booleans for which answer is correct.
 *
 * @param <Q> The type of question this holds answers to.
 */
public abstract class AnswerList<Q extends Question> {

    protected List<Q> answers = null;


    /**
     * Computes the boolean array of correct answers. An element is true when a corresponding answer
     * in the list should be correct, and false when the answer should not be.
     *
     * @param question the question for which to get correct/incorrect.
     * @return the array of correct/incorrect indicators. Should be 6 elements, for all possible answers.
     *
     */
    public static <Q extends Question> boolean[] computeCorrectFlags(Q question) {
        // Sized for at most six answers. An order list longer than six would index past the end.
        boolean[] booleans = new boolean[6];
        int correct = question.getCorrectAnswerCount();
        ArrayList<Integer> answerOrder = question.getOrder();

        for (Integer ans : answerOrder) {
            // The order list holds original answer indices in display order, and original indices
            // below the correct count are the right answers. Example: order [2,0,1] with 1 correct
            // gives [false,true,false].
            booleans[answerOrder.indexOf(ans)] = (ans < correct);
        }
        return booleans;
    }

    public List<Q> getAnswers() {
        return answers;
    }
}
