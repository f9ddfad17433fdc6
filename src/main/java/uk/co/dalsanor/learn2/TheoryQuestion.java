/*
 * A Parcelable row model for a theory multiple-choice question, stored as six answer columns plus
 * a count of answers and a count of right answers. The base MVQuestion supplies the unique id, the
 * answer order and the shown answers; this class adds the row columns and maps them onto the
 * app.model.Question and quiz.Question interfaces. Values come in through setters or the Parcel
 * constructor and go out through getters or writeToParcel. The copy constructor duplicates both
 * the fields and the answer order.
 */
package uk.co.dalsanor.learn2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import uk.co.dalsanor.mathete.model.MVQuestion;

/**
 * One row of theory_questions: a multiple-choice question whose first correctAnswerCount raw answers are right.
 * Its id is the unique_id (progress rows and page keys use it).
 */
public class TheoryQuestion extends MVQuestion implements app.model.Question, quiz.Question {
    /**
     * The answer columns in stored order; getAnswerTexts uses only the first answerCount of them.
     */
    private String answer1;
    private String answer2;
    private String answer3;
    private String answer4;
    private String answer5;
    private String answer6;
    /**
     * -1 until set; getAnswerTexts treats -1, and any other negative value, as no answers.
     */
    private int answerCount = -1;
    /**
     * Serves as both the category id and the category name.
     */
    private String category;
    /**
     * -1 until set; getCorrectAnswerCount and getRequiredAnswerCount both return it unchanged.
     */
    private int correctAnswerCount = -1;
    private String difficulty;
    private String explanation;
    private String externalId;
    private String hint;
    /**
     * Returned by both getLink and getHtmlBookLinks.
     */
    private String htmlBookLinks;
    private String question;
    /**
     * Public, unlike the other fields. It is the printed reference, not the unique id that getId
     * returns.
     */
    public String questionId;
    /**
     * Returned by both getImagePath and getImageUrl.
     */
    private String questionMedia;
    private String questionMediaType;
    private String questionType;
    private String bandName;
    private String bandNumber;
    /**
     * Returned by getAnswer as well as by its own getter.
     */
    private String externalExplanation;
    private String externalHint;
    private String externalQuestionMedia;
    /**
     * Read only through its own getter in this class.
     */
    private String externalQuestionMediaHires;

    /**
     * Passes ShuffleMode.AUTOMATIC to the base, as the copy constructor does.
     */
    public TheoryQuestion() {
        super(ShuffleMode.AUTOMATIC);
    }

    /** A copy with the same fields and the same answer order. */
    public TheoryQuestion(TheoryQuestion source) {
        super(source, ShuffleMode.AUTOMATIC);
        answer1 = source.answer1;
        answer2 = source.answer2;
        answer3 = source.answer3;
        answer4 = source.answer4;
        answer5 = source.answer5;
        answer6 = source.answer6;
        answerCount = source.answerCount;
        category = source.category;
        correctAnswerCount = source.correctAnswerCount;
        difficulty = source.difficulty;
        explanation = source.explanation;
        externalId = source.externalId;
        hint = source.hint;
        htmlBookLinks = source.htmlBookLinks;
        question = source.question;
        questionId = source.questionId;
        questionMedia = source.questionMedia;
        questionMediaType = source.questionMediaType;
        questionType = source.questionType;
        bandName = source.bandName;
        bandNumber = source.bandNumber;
        externalExplanation = source.externalExplanation;
        externalHint = source.externalHint;
        externalQuestionMedia = source.externalQuestionMedia;
        externalQuestionMediaHires = source.externalQuestionMediaHires;
        // Copied into a new list, so reordering the copy's answers leaves the source's order
        // unchanged.
        order = new ArrayList<Integer>(source.order);
    }

    /**
     * The base class reads its own data first, then this reads each field in exactly the order
     * writeToParcel writes them. A new field must go into both methods at the same position, or
     * every later field is read into the wrong place.
     */
    protected TheoryQuestion(Parcel in) {
        super(in);
        answer1 = in.readString();
        answer2 = in.readString();
        answer3 = in.readString();
        answer4 = in.readString();
        answer5 = in.readString();
        answer6 = in.readString();
        answerCount = in.readInt();
        category = in.readString();
        correctAnswerCount = in.readInt();
        difficulty = in.readString();
        explanation = in.readString();
        externalId = in.readString();
        hint = in.readString();
        htmlBookLinks = in.readString();
        question = in.readString();
        questionId = in.readString();
        questionMedia = in.readString();
        questionMediaType = in.readString();
        questionType = in.readString();
        bandName = in.readString();
        bandNumber = in.readString();
        externalExplanation = in.readString();
        externalHint = in.readString();
        externalQuestionMedia = in.readString();
        externalQuestionMediaHires = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base data is written first, to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(answer1);
        dest.writeString(answer2);
        dest.writeString(answer3);
        dest.writeString(answer4);
        dest.writeString(answer5);
        dest.writeString(answer6);
        // The counts are written as ints, so an unset count comes back as -1.
        dest.writeInt(answerCount);
        dest.writeString(category);
        dest.writeInt(correctAnswerCount);
        dest.writeString(difficulty);
        dest.writeString(explanation);
        dest.writeString(externalId);
        dest.writeString(hint);
        dest.writeString(htmlBookLinks);
        dest.writeString(question);
        dest.writeString(questionId);
        dest.writeString(questionMedia);
        dest.writeString(questionMediaType);
        dest.writeString(questionType);
        dest.writeString(bandName);
        dest.writeString(bandNumber);
        dest.writeString(externalExplanation);
        dest.writeString(externalHint);
        dest.writeString(externalQuestionMedia);
        dest.writeString(externalQuestionMediaHires);
    }

    /**
     * Android uses this to rebuild questions from a Parcel, for example from intent extras or
     * saved state.
     */
    public static final Parcelable.Creator<TheoryQuestion> CREATOR = new Parcelable.Creator<TheoryQuestion>() {
        @Override
        public TheoryQuestion createFromParcel(Parcel source) {
            return new TheoryQuestion(source);
        }

        @Override
        public TheoryQuestion[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as the Creator contract
            // expects.
            return new TheoryQuestion[size];
        }
    };

    /** The unique_id: the key of progress rows, flags and pages. */
    @Override
    public String getId() {
        // Comes from the base class's getUniqueId, not from questionId.
        return getUniqueId();
    }

    @Override
    public String getText() {
        return question;
    }

    /** The raw answers, in their stored order (the first correctAnswerCount are right). */
    @Override
    public String[] getAnswerTexts() {
        // Holds all six columns, unused ones included.
        String[] all = { answer1, answer2, answer3, answer4, answer5, answer6 };
        // The length is answerCount clamped to the range 0 to 6. For example, -1 gives an empty
        // array, 4 gives answer1 to answer4, and 9 gives all six.
        String[] result = new String[Math.max(0, Math.min(getAnswerCount(), all.length))];
        // Copies only the leading entries; a null column inside that range comes through as null.
        System.arraycopy(all, 0, result, 0, result.length);
        return result;
    }

    /** The answers' codes in display order: the shown texts ("A", "True", ...). */
    @Override
    public String[] getAnswerCodes() {
        // Built from the base's getAnswers list, not from the answer columns.
        return getAnswers().toArray(new String[0]);
    }

    /** How many answers must be picked: as many as are right. */
    public int getRequiredAnswerCount() {
        // Returns -1 while correctAnswerCount is unset.
        return correctAnswerCount;
    }

    @Override
    public String getCategoryId() {
        // Returns the same field as getCategoryName.
        return category;
    }

    @Override
    public String getCategoryName() {
        return category;
    }

    public String getLink() {
        // Returns the same value as getHtmlBookLinks.
        return htmlBookLinks;
    }

    /** The further text shown beside the explanation once marked. */
    public String getAnswer() {
        // Returns externalExplanation, the same value as getExternalExplanation, not explanation.
        return externalExplanation;
    }

    public String getImagePath() {
        // Returns the same field as getImageUrl and getQuestionMedia; externalQuestionMedia is
        // reached only through its own getter.
        return questionMedia;
    }

    public String getImageUrl() {
        return questionMedia;
    }

    /** The printed question reference (voice-over files are named from it). */
    public String getReference() {
        // Returns the same value as getQuestionId.
        return questionId;
    }

    public String getAnswer1() {
        return answer1;
    }

    /**
     * Setters store values as given, with no check against answerCount or against each other.
     */
    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public String getAnswer2() {
        return answer2;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }

    public String getAnswer3() {
        return answer3;
    }

    public void setAnswer3(String answer3) {
        this.answer3 = answer3;
    }

    public String getAnswer4() {
        return answer4;
    }

    public void setAnswer4(String answer4) {
        this.answer4 = answer4;
    }

    public String getAnswer5() {
        return answer5;
    }

    public void setAnswer5(String answer5) {
        this.answer5 = answer5;
    }

    public String getAnswer6() {
        return answer6;
    }

    public void setAnswer6(String answer6) {
        this.answer6 = answer6;
    }

    @Override
    public int getAnswerCount() {
        // Returns -1 until set, and the value can be above 6; getAnswerTexts clamps it only when
        // it is read.
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        // Not checked against the six columns; getAnswerTexts clamps the value when it reads it.
        this.answerCount = answerCount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int getCorrectAnswerCount() {
        return correctAnswerCount;
    }

    public void setCorrectAnswerCount(int correctAnswerCount) {
        // Not checked against answerCount, so it can be larger than the number of answers.
        this.correctAnswerCount = correctAnswerCount;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getHint() {
        // Returns hint; externalHint has its own getter.
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHtmlBookLinks() {
        return htmlBookLinks;
    }

    public void setHtmlBookLinks(String htmlBookLinks) {
        this.htmlBookLinks = htmlBookLinks;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        // Changes what getReference returns, but not what getId returns.
        this.questionId = questionId;
    }

    public String getQuestionMedia() {
        return questionMedia;
    }

    public void setQuestionMedia(String questionMedia) {
        this.questionMedia = questionMedia;
    }

    public String getQuestionMediaType() {
        return questionMediaType;
    }

    public void setQuestionMediaType(String questionMediaType) {
        this.questionMediaType = questionMediaType;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getBandName() {
        return bandName;
    }

    public void setBandName(String bandName) {
        this.bandName = bandName;
    }

    public String getBandNumber() {
        return bandNumber;
    }

    public void setBandNumber(String bandNumber) {
        this.bandNumber = bandNumber;
    }

    public String getExternalExplanation() {
        return externalExplanation;
    }

    public void setExternalExplanation(String externalExplanation) {
        this.externalExplanation = externalExplanation;
    }

    public String getExternalHint() {
        return externalHint;
    }

    public void setExternalHint(String externalHint) {
        this.externalHint = externalHint;
    }

    public String getExternalQuestionMedia() {
        return externalQuestionMedia;
    }

    public void setExternalQuestionMedia(String externalQuestionMedia) {
        this.externalQuestionMedia = externalQuestionMedia;
    }

    public String getExternalQuestionMediaHires() {
        // Not returned by getImagePath, getImageUrl or any interface getter.
        return externalQuestionMediaHires;
    }

    public void setExternalQuestionMediaHires(String externalQuestionMediaHires) {
        this.externalQuestionMediaHires = externalQuestionMediaHires;
    }
}
