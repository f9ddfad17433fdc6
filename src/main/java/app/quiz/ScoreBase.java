package app.quiz;

/**
 * A representation of the performance of a user in a category or other subset of a larger group of things
 * needing evaluation.
 */
public abstract class ScoreBase implements ScoreItem {

    protected String name = null;
    protected int correctCount = 0;
    protected int totalCount = 0;

    @Override
    public int getCorrectCount() {
        return correctCount;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Values are stored as given, with no range check. Each setter returns this, so several
     * setters can be chained in one expression.
     */
    public ScoreItem setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
        return this;
    }

    public ScoreItem setName(String name) {
        this.name = name;
        return this;
    }

    public ScoreItem setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }
}
