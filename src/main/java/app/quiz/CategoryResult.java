package app.quiz;

/**
 * A holder of results for a given {@link QuestionBase} that evaluates the results against a given category.
 */
public class CategoryResult {

    private String categoryId;

    private String categoryName;

    private boolean correct = false;

    public String getCategoryId() {
        return categoryId;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
