/*
 * Holds the results and details of one quiz session: score counts, elapsed time, start and
 * completion instants, type, pass flag and several ids. Dates can be set as Instants or parsed
 * from text that is either an ISO-8601 instant or a count of milliseconds. Objects travel through
 * a Parcel with the fields that writeToParcel writes. equals and hashCode use every field except
 * id.
 */
package uk.co.dalsanor.mathete.model;

import org.threeten.bp.Instant;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable;
import uk.co.dalsanor.learn2.PracticeType;

import logging.Logger;

/**
 * Class representing a session (quiz)
 */
public class Session implements UniquelyIdentifiable, Parcelable {

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
    private int        correctQuestions;
    private int        totalQuestions;
    private long       timeElapsed;
    private Instant dateStarted;
    private Instant dateCompleted;
    private int        type;
    /**
     * Stored as an int, where isPassed counts any non-zero value as passed.
     */
    private int        passed;
    /**
     * The ids and testTypeId stay -1, and paperId stays empty, until they are set.
     */
    private long       subscriptionId = -1;
    private long       remoteId       = -1;
    private String     paperId        = "";
    private PracticeType strategy;
    private long         id             = -1;
    private int          testTypeId     = -1;

    public Session() {
    }

    /**
     * Reads in the order writeToParcel writes. Fields absent from the Parcel keep their initial
     * values: strategy null, and id and testTypeId -1.
     */
    private Session(Parcel in) {
        correctQuestions = in.readInt();
        totalQuestions = in.readInt();
        timeElapsed = in.readLong();
        // Reads back the strings written by Instant.toString in writeToParcel, so parse must
        // accept that format.
        String started = in.readString();
        String completed = in.readString();
        // A null string stands for a date that is not set, which Instant.parse could not read.
        dateStarted = started == null ? null : Instant.parse(started);
        dateCompleted = completed == null ? null : Instant.parse(completed);
        type = in.readInt();
        passed = in.readInt();
        subscriptionId = in.readLong();
        remoteId = in.readLong();
        paperId = in.readString();
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    /**
     * @param strategy A strategy
     */
    public void setStrategy(PracticeType strategy)
    {
        this.strategy = strategy;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setTestTypeId(int testTypeId) {
        this.testTypeId = testTypeId;
    }

    public void setTimeElapsed(long timeElapsed) {
        this.timeElapsed = timeElapsed;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Tries Instant.parse first, then a plain millisecond count such as "1000". Returns null
     * when both fail.
     */
    protected Instant parseDate(String date) {
        Instant parsed = null;
        try {
            // Expects ISO-8601 instant text such as Instant.toString produces. A null date also
            // throws here and reaches the fallback.
            parsed = Instant.parse(date);
        } catch (Exception e) {
            Logger.logException(e, "Couldn't parse date");

            // Long.parseLong throws NumberFormatException for null or non-numeric text, so either
            // way parsed stays null.
            try {
                // This might be in the old format
                parsed = Instant.ofEpochMilli(Long.parseLong(date));
            } catch (NumberFormatException e2) {
                Logger.logException(e2, "Couldn't parse date in old millis format");
            }
        }
        return parsed;
    }

    public int getCorrectQuestions() {
        return correctQuestions;
    }

    public Instant getDateCompleted() {
        return dateCompleted;
    }

    public Instant getDateStarted() {
        return dateStarted;
    }

    public long getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPaperId() {
        return paperId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Session session = (Session)obj;

        // id is the one field left out of the comparison.
        if (correctQuestions != session.correctQuestions) return false;
        if (totalQuestions != session.totalQuestions) return false;
        if (timeElapsed != session.timeElapsed) return false;
        if (type != session.type) return false;
        if (passed != session.passed) return false;
        if (subscriptionId != session.subscriptionId) return false;
        if (remoteId != session.remoteId) return false;
        if (testTypeId != session.testTypeId) return false;
        // Dates and paperId are compared with nulls allowed: two nulls are equal, and null against
        // non-null is not.
        if (dateStarted != null ? !dateStarted.equals(session.dateStarted) : session.dateStarted != null)
            return false;
        if (dateCompleted != null ? !dateCompleted.equals(session.dateCompleted) : session.dateCompleted != null)
            return false;
        if (paperId != null ? !paperId.equals(session.paperId) : session.paperId != null)
            return false;
        // strategy is compared by reference.
        return strategy == session.strategy;

    }

    public int getPassed() {
        return passed;
    }

    public float getPercentage() {
        // Uses float division, so 7 of 10 gives 70.0. With zero total questions it gives NaN for 0
        // correct and Infinity otherwise.
        return getCorrectQuestions() * 100.0f / getTotalQuestions();
    }

    public long getRemoteId() {
        return remoteId;
    }

    @Override
    public int hashCode() {
        int result = correctQuestions;
        result = 31 * result + totalQuestions;
        // Folds the long's two halves into an int. The same fields as equals take part, so equal
        // sessions hash alike.
        result = 31 * result + (int)(timeElapsed ^ (timeElapsed >>> 32));
        result = 31 * result + (dateStarted != null ? dateStarted.hashCode() : 0);
        result = 31 * result + (dateCompleted != null ? dateCompleted.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + passed;
        result = 31 * result + (int)(subscriptionId ^ (subscriptionId >>> 32));
        result = 31 * result + (int)(remoteId ^ (remoteId >>> 32));
        result = 31 * result + (paperId != null ? paperId.hashCode() : 0);
        result = 31 * result + (strategy != null ? strategy.hashCode() : 0);
        result = 31 * result + testTypeId;
        return result;
    }

    public PracticeType getStrategy()
    {
        return strategy;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public int getTestTypeId() {
        return testTypeId;
    }

    public long getTimeElapsed() {
        return timeElapsed;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public int getType() {
        return type;
    }

    public boolean isPassed() {
        return passed != 0;
    }

    public void setCorrectQuestions(int correctQuestions) {
        this.correctQuestions = correctQuestions;
    }

    public void setDateCompleted(Instant dateCompleted) {

        this.dateCompleted = dateCompleted;

    }

    public void setDateCompletedText(String dateCompletedText) {
        // Text that cannot be parsed sets the date to null, replacing any earlier value.
        this.dateCompleted = parseDate(dateCompletedText);

    }

    public void setDateStarted(Instant dateStarted) {
        this.dateStarted = dateStarted;
    }

    @Override
    public String toString() {
        // Lists every field, most labelled with an m prefix that differs from the field names.
        return "Session{" + "mCorrectQuestions=" + correctQuestions + ", mTotalQuestions=" + totalQuestions + ", mTimeElapsed=" + timeElapsed + ", mDateStarted="
               + dateStarted + ", mDateCompleted=" + dateCompleted + ", mType=" + type + ", mPassed=" + passed + ", mSubscriptionId=" + subscriptionId
               + ", mRemoteId=" + remoteId + ", mPaperId='" + paperId + '\'' + ", strategy=" + strategy + ", id=" + id + ", testTypeId=" + testTypeId + '}';
    }

    public void setDateStartedText(String dateStartedText) {
        // Same parsing, and same null outcome, as setDateCompletedText.
        this.dateStarted = parseDate(dateStartedText);
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(correctQuestions);
        dest.writeInt(totalQuestions);
        // The write order must match the reads in the Parcel constructor, since a Parcel holds no
        // field names.
        dest.writeLong(timeElapsed);
        // A date that is not set (or did not parse) is written as null and read back as null.
        dest.writeString(dateStarted == null ? null : dateStarted.toString());
        dest.writeString(dateCompleted == null ? null : dateCompleted.toString());
        dest.writeInt(type);
        dest.writeInt(passed);
        dest.writeLong(subscriptionId);
        dest.writeLong(remoteId);
        dest.writeString(paperId);
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setPassed(int passed) {
        this.passed = passed;
    }

    public void setPassedFlag(boolean passed) {
        // Stores true as 1 and false as 0.
        setPassed(passed ? 1 : 0);
    }
}
