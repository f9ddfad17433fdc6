/*
 * Builds per-category scores from a question list without grading answers. Each question that
 * holds a result adds one to its category's total. The first countLimit such questions, in list
 * order, count as correct, no matter their category. saveResult stores nothing.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import app.quiz.AsyncDataTask;
import app.quiz.CategoryResult;
import app.quiz.QuestionBase;
import app.quiz.ResultHolder;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.dalsanor.mathete.model.CategoryScore;

class MockCategoryScorer extends AsyncDataTask<List<QuestionBase>,Collection<CategoryScore> ,Void> {

    /**
     * One limit is shared across all categories, not applied per category.
     */
    private int countLimit;

    MockCategoryScorer(int countLimit) {
        this.countLimit = countLimit;
    }

    @Override
    public Collection<CategoryScore> doInBackground(List<QuestionBase> questions) {
        Map<String,CategoryScore> categoryMap = new HashMap<>();
        CategoryScore score;
        int correctCount = 0;
        for (QuestionBase questionBase : questions) {
            if (questionBase instanceof ResultHolder) {
                // The result must be a CategoryResult, or the cast throws.
                CategoryResult item = (CategoryResult) ((ResultHolder) questionBase).getResult();
                String category = item.getCategoryId();
                if (categoryMap.containsKey(category)) {
                    score = categoryMap.get(category);
                    score.setTotalCount(score.getTotalCount() + 1);
                    if (correctCount < countLimit) {
                        score.setCorrectCount(score.getCorrectCount() + 1);
                        correctCount++;
                    }
                } else {
                    score = new CategoryScore();
                    score.setName(category);
                    score.setTotalCount(1);
                    if (correctCount < countLimit) {
                        score.setCorrectCount(1);
                        correctCount++;
                    }
                    categoryMap.put(category, score);
                }
            }

        }
        return categoryMap.values();
    }

    @Override
    public Void saveResult(Collection<CategoryScore> categoryScores) {
        return null;
    }
}
