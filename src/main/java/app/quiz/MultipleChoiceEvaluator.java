package app.quiz;

import java.util.ArrayList;

import logging.Logger;
import uk.co.dalsanor.mathete.model.MVQuestion;

/**
 * An evaluator for multiple choice questions that determines if a given user's answer marks
 * the question as correct or not.
 *
 * @param <Q> The type of question being marked/completed.
 */
public class MultipleChoiceEvaluator<Q extends MVQuestion> implements Evaluator<AnswerableItem<Q>, Integer> {


    /**
     * Returns 1 after setting correct and marked, or -1 without changing the item when it is not
     * answerable.
     */
    @Override
    public Integer evaluate(AnswerableItem<Q> question) {
        Q q = question.getQuestion();
        boolean[] selectedItems = question.getData().getBooleanArray("selected_answers");
        if (question.isAnswerable()) {
            boolean allCorrect = isSelectionCorrect(selectedItems, q);
            question.setCorrect(allCorrect);
            return 1;
        } else {
            Logger.warn("Question " + question + " not ready to mark.");
            return -1;
        }
    }

    /**
     * Determines if the selected answers for a given question would represent a marked, or correct,
     * response.
     *
     * @param selectedItems the selected answers, or null if none have been recorded.
     * @param q the question to evaluate the selection against.
     * @return true if the selection would mark the responses as correct (complete) or false otherwise.
     */
    protected boolean isSelectionCorrect(boolean[] selectedItems, Q q) {
        boolean allCorrect = false;
        ArrayList<Integer> order = q.getOrder();
        // With a correct count of zero and a non-null selection, the result is true.
        int maxCorrectPosition = q.getCorrectAnswerCount();

        // Checks only the original indices below the correct count, each at its display position.
        // Selections at other positions are not examined, and null selections are never correct.
        if (selectedItems != null) {
            allCorrect = true;
            for (int i = 0; i < maxCorrectPosition; i++) {
                int itemVal = order.indexOf(i);
                boolean selected = selectedItems[itemVal];
                allCorrect &= selected;
            }
        }
        return allCorrect;
    }
}
