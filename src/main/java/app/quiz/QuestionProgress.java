/*
 * Per-question progress record: which answers were picked, the order the answers were shown in,
 * whether the answer was correct, flagged or fully answered, plus session and subscription ids. It
 * is filled through setters, for example by QuestionProgressSaveTask from an answered page, and
 * implements UniquelyIdentifiable so it can be stored in a table. equals and hashCode cover every
 * field except subscriptionId, and they compare the arrays by content.
 */
package app.quiz;

import java.util.Arrays;

import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable;

public class QuestionProgress implements UniquelyIdentifiable {

    /**
     * Starts as an empty string rather than null.
     */
    private String questionId = "";

    private boolean correct = false;

    private boolean flagged = false;

    /**
     * QuestionProgressSaveTask sets this to true when the selection count equals the question's
     * correct answer count.
     */
    private boolean fullyAnswered;

    /**
     * QuestionProgressSaveTask fills this with the original indices of the chosen answers, not
     * their displayed positions.
     */
    private Integer[] selectedAnswers;

    private long sessionId;

    /**
     * Stays at -1 until setLastUpdated is called.
     */
    private long lastUpdated = -1;

    private int sessionOrder;

    /**
     * The question's answer order at save time, used to map displayed positions back to original
     * answers.
     */
    private Integer[] answerOrder;

    /**
     * Stays at -1 until set; it is not part of equals or hashCode.
     */
    private long subscriptionId = -1;

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public Integer[] getAnswerOrder() {
        return answerOrder;
    }

    public String getQuestionId() {
        return questionId;
    }

    public Integer[] getSelectedAnswers() {
        return selectedAnswers;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getSessionOrder() {
        return sessionOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuestionProgress that = (QuestionProgress) o;

        if (correct != that.correct) return false;
        if (flagged != that.flagged) return false;
        if (fullyAnswered != that.fullyAnswered) return false;
        if (sessionId != that.sessionId) return false;
        if (lastUpdated != that.lastUpdated) return false;
        if (sessionOrder != that.sessionOrder) return false;
        // Compares ids while allowing null on either side.
        if (questionId != null ? !questionId.equals(that.questionId) : that.questionId != null)
            return false;
        // Compares element by element; two null arrays count as equal.
        if (!Arrays.equals(selectedAnswers, that.selectedAnswers)) return false;
        return Arrays.equals(answerOrder, that.answerOrder);

    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public boolean isCorrect() {
        return correct;
    }

    public boolean isFlagged() {
        return flagged;
    }

    @Override
    public int hashCode() {
        int result = questionId != null ? questionId.hashCode() : 0;
        result = 31 * result + (correct ? 1 : 0);
        result = 31 * result + (flagged ? 1 : 0);
        result = 31 * result + (fullyAnswered ? 1 : 0);
        result = 31 * result + Arrays.hashCode(selectedAnswers);
        // Folds each long into an int by xoring its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (sessionId ^ (sessionId >>> 32));
        result = 31 * result + (int) (lastUpdated ^ (lastUpdated >>> 32));
        result = 31 * result + sessionOrder;
        result = 31 * result + Arrays.hashCode(answerOrder);
        return result;
    }

    public boolean isFullyAnswered() {
        return fullyAnswered;
    }

    public void setAnswerOrder(Integer[] answerOrder) {
        this.answerOrder = answerOrder;
    }

    /**
     * Any positive count sets correct; zero or a negative count clears it, e.g. 2 gives true and 0
     * gives false.
     */
    public void setCorrectFromCount (int count) {
        if (count > 0) {
            setCorrect(true);
        } else {
            setCorrect(false);
        }
    }

    public void setCorrect (boolean correct) {
        this.correct = correct;
    }

    /**
     * Any positive count sets the flag; zero or a negative count clears it.
     */
    public void setFlaggedFromCount (int markedCount) {
        if (markedCount > 0) {
            setFlagged(true);
        } else {
            setFlagged(false);
        }
    }

    public void setFlagged (boolean marked) {
        this.flagged = marked;
    }

    public void setFullyAnswered(boolean isFull) {
        this.fullyAnswered = isFull;
    }

    public void setQuestionId(String id) {
        this.questionId = id;
    }

    public void setSelectedAnswers (Integer[] selections) {
        this.selectedAnswers = selections;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionOrder(int order) {
        this.sessionOrder = order;
    }

    public void setLastUpdated(long date) {
        this.lastUpdated = date;
    }

    @Override
    public String toString() {
        // Leaves out lastUpdated and subscriptionId.
        return "QuestionProgress{" +
                "questionId='" + questionId + '\'' +
                ", correct=" + correct +
                ", flagged=" + flagged +
                ", fullyAnswered=" + fullyAnswered +
                ", selected=" + Arrays.toString(selectedAnswers) +
                ", sessionId=" + sessionId +
                ", sessionOrder=" + sessionOrder +
                ", answerOrder=" + Arrays.toString(answerOrder) +
                '}';
    }
}
