/*
 * Builds a QuestionProgress from an answered page, and the DatabaseSaveTask base inserts it into
 * the given table. doInBackground reads the selection flags from the page data, which are indexed
 * by displayed position, and maps them back to original answer indices through the question's
 * order list. The page must also be a NormalQuestionPage, because it is cast to that type to read
 * its flag state.
 */
package app.quiz;

import java.util.ArrayList;

import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.imagitechlibrary.model.NormalQuestionPage;
import uk.co.dalsanor.mathete.model.MVQuestion;

public class QuestionProgressSaveTask<Q extends MVQuestion> extends DatabaseSaveTask<AnswerableItem<Q>, QuestionProgress> {

    public QuestionProgressSaveTask(IDbTable<QuestionProgress> table) {
        super(table);
    }

    @Override
    public QuestionProgress doInBackground(AnswerableItem<Q> questionPage) {
        // build the progress record to be saved.

        QuestionProgress progress = new QuestionProgress();
        progress.setCorrect(questionPage.isCorrect());

        Q question = questionPage.getQuestion();
        int correctAnswers = question.getCorrectAnswerCount();

        boolean[] selectedItems = questionPage.getData().getBooleanArray("selected_answers");
        boolean isCompleted;
        if (selectedItems != null) {
            int selectedCount = 0;
            for (boolean selected : selectedItems) {
                if (selected) {
                    selectedCount++;
                }
            }
            // Complete means exactly as many selections as correct answers, e.g. 2 selected on a
            // 2-answer question; selecting more or fewer counts as incomplete.
            isCompleted = (selectedCount == correctAnswers);
        } else {
            isCompleted = false;
        }

        // collect the original indices of the selected answers
        ArrayList<Integer> order = question.getOrder();

        ArrayList<Integer> result = new ArrayList<>();
        int i;

        if (selectedItems != null) {
            for (i = 0; i < order.size(); i++) {
                // order.indexOf(i) gives the displayed position of original answer i; e.g. order
                // [2,0,1] shows answer 0 at position 1, so selectedItems[1] decides whether 0 is
                // recorded.
                int itemVal = order.indexOf(i);
                boolean selected = selectedItems[itemVal];
                if (selected) {
                    result.add(i);
                }
            }
        }

        progress.setSelectedAnswers(result.toArray(new Integer[0]));
        progress.setFullyAnswered(isCompleted);


        // Precondition: the page must be a NormalQuestionPage, otherwise this cast throws
        // ClassCastException.
        NormalQuestionPage normalQuestionPage = ((NormalQuestionPage) questionPage);

        // The flag is recorded only while answers can still be selected; otherwise it is saved as
        // false.
        progress.setFlagged(normalQuestionPage.canSelectAnswers()
                ? normalQuestionPage.isFlagged()
                : false);

        progress.setQuestionId(question.getId());
        progress.setAnswerOrder(question.getOrder().toArray(new Integer[0]));
        return progress;
    }
}
