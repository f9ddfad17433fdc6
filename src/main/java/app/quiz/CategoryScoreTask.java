/*
 * Groups question pages by category id and counts how many were answered and how many were correct
 * in each category. Only pages that implement ResultHolder take part, and their result is read as
 * a CategoryResult. Nothing is persisted: saveResult returns null.
 */
package app.quiz;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.dalsanor.mathete.model.CategoryScore;

/**
 * Given a list of {@link QuestionBase}s that provide {@link CategoryResult}s calculates totals
 * and correct answers of questions based on their categories.
 *
 */
public class CategoryScoreTask extends AsyncDataTask<List<QuestionBase>, Collection<CategoryScore>,
        Void> {

    @Override
    public Collection<CategoryScore> doInBackground(List<QuestionBase> questions) {

        Map<String, CategoryScore> categories = new HashMap<>();

        for (QuestionBase question : questions) {
            if (question instanceof ResultHolder) {
                // The generic cast is unchecked; the result's actual type is only enforced when it
                // is assigned to CategoryResult.
                ResultHolder<CategoryResult> selfScoredItem = (ResultHolder<CategoryResult>) question;
                CategoryResult result = selfScoredItem.getResult();
                String categoryKey = result.getCategoryId();

                // Example: three pages in category A with two correct give a total of 3 and a
                // correct count of 2.
                if (categories.containsKey(categoryKey)) {
                    CategoryScore scoreBase = categories.get(categoryKey);
                    scoreBase.setTotalCount(scoreBase.getTotalCount() + 1);

                    if (result.isCorrect()) {
                        scoreBase.setCorrectCount(scoreBase.getCorrectCount() + 1);
                    }
                } else {
                    CategoryScore scoreBase = new CategoryScore();
                    // The score's name is set to the category id, not the category name.
                    scoreBase.setName(categoryKey);
                    scoreBase.setTotalCount(1);
                    if (result.isCorrect()) {
                        scoreBase.setCorrectCount(1);
                    }
                    categories.put(categoryKey, scoreBase);
                }
            }
        }
        // Returns the map's values view, so the order follows the HashMap and not the order of the
        // questions.
        return categories.values();
    }

    @Override
    public Void saveResult(Collection<CategoryScore> result) {
        // Nothing is stored, so this task has no persistent result.
        return null;
    }
}
