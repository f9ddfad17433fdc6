/*
 * Base for multiple-choice questions whose answers are shown in an order chosen once for each
 * instance. Subclasses supply the raw answers. computeOrder fills order with indices into them
 * according to the shuffle mode, and getAnswers maps those indices to texts in display order when
 * first asked. Both lists survive a Parcel round trip, so a restored question keeps its layout. A
 * new instance can copy the subset mask and unique id of a saved question.
 */
package uk.co.dalsanor.mathete.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.quiz.AnswerNumberComparator;
import app.quiz.SubsetRecord;

import ordering.Orderable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.simpleframework.xml.Root;

import logging.Logger;

@Root
public abstract class MVQuestion extends SubsetRecord implements Orderable, Parcelable {

    /**
     * Indices into the raw answers, in display order.
     */
    protected ArrayList<Integer> order;

    /**
     * Answers in display order, built lazily from the order.
     */

    protected ArrayList<String> answers;

    /**
     * Chooses how computeOrder arranges the answers. It can be null after setMode(null) or after
     * reading -1 from a Parcel, and then computeOrder leaves the stored order.
     */
    private ShuffleMode          mode;

    protected MVQuestion(Parcel in) {
        order = new ArrayList<Integer>();
        // Reads the fields in the order writeToParcel writes them: order, mode ordinal, answers,
        // unique id, subset mask.
        in.readList(order, Integer.class.getClassLoader());

        int ordinal = in.readInt();
        mode = ordinal == -1 ? null : ShuffleMode.values()[ordinal];

        answers = new ArrayList<String>();
        in.readStringList(answers);

        uniqueId = in.readParcelable(Guid.class.getClassLoader());
        subsetMask = in.readInt();
    }

    /**
     * Copies only the subset mask and unique id, so the order is computed afresh.
     */
    public MVQuestion(MVQuestion savedQuestion, ShuffleMode mode) {
        this(mode);
        if (savedQuestion != null) {
            subsetMask = savedQuestion.getSubsetMask();
            setUniqueId(savedQuestion.getUniqueId());
        }
    }

    public MVQuestion(ShuffleMode mode) {
        super();
        order = new ArrayList<Integer>();
        // A null mode falls back to RANDOMISE.
        if (mode != null) {
            this.mode = mode;
        } else {
            this.mode = ShuffleMode.RANDOMISE;
        }
        answers = new ArrayList<String>();
    }

    /**
     * Applies ordering information and updates answers
     */
    private void applyOrder() {
        List<Integer> order = getOrder();
        int count = getAnswerCount();
        String[] oldAnswers = getAnswerTexts();
        ArrayList<String> reorderedAnswers = new ArrayList<String>(count);
        // Filled with nulls first so that set(i) can place each entry.
        for (int i = 0; i < count; i++) {
            reorderedAnswers.add(null);
        }

        for (int i = 0; i < count; i++) {
            // Display slot i takes the raw answer at order[i]. For example, order [2, 0, 1] over
            // {"x", "y", "z"} gives ["z", "x", "y"].
            reorderedAnswers.set(i, oldAnswers[order.get(i)]);
        }
        answers = reorderedAnswers;
    }

    @Override
    public ArrayList<Integer> getOrder() {
        // Computed only when empty, so an order restored from a Parcel or given to setOrder is
        // kept.
        if (order.isEmpty()) computeOrder();
        return order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        MVQuestion that = (MVQuestion)obj;

        // Order and answers take no part in the comparison.
        return mode == that.mode;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The order is left out, as equals ignores it.
        result = 31 * result + (mode != null ? mode.hashCode() : 0);
        return result;
    }

    /**
     * Generates the display order of the answers according to the shuffle mode.
     */
    public void computeOrder() {
        int count = getAnswerCount();
        // Starts from the stored order 0..count-1, which NONE and a null mode keep.
        for (int i = 0; i < count; i++) {
            order.add(i);
        }
        ShuffleMode mode = this.mode;
        final String[] answers = getAnswerTexts();
        if (mode == ShuffleMode.NONE) {
        } else if (mode == ShuffleMode.RANDOMISE) {
            Collections.shuffle(order);
        } else if (mode == ShuffleMode.AUTOMATIC) {
            // Automatically choose shuffle mode depending on input
            // Answers such as 'All of these answers' keep their original order
            boolean hasMatch = false;

            // These flags are reassigned for each non-null answer, so after the loop they describe
            // the last answer checked. The exception is an "All of these answers" match, which
            // breaks out early.
            boolean hasOptionAnswer = false;
            boolean hasNumericAnswer = false;
            final String allAnswerPattern = "All of these answers";
            final String optionPattern = "^[A-Z]$";
            final String trueFalsePattern = "^(True|False).*$";
            final String numericPattern = "^([\\d]+).*";
            // Matches a single letter, text that starts with True or False, or text that starts
            // with digits, ignoring case.
            final String multiPattern = optionPattern + "|" + trueFalsePattern + "|" + numericPattern;

            final Pattern allPattern = Pattern.compile(allAnswerPattern, Pattern.CASE_INSENSITIVE);
            final Pattern multipattern = Pattern.compile(multiPattern, Pattern.CASE_INSENSITIVE);
            final Pattern leadingNumberPattern = AnswerNumberComparator.leadingNumberPattern;
            for (final String answer : answers) {
                if (answer != null) {
                    // matches() needs the whole answer to equal the phrase, ignoring case. A hit
                    // returns with the stored order.
                    hasMatch = allPattern.matcher(answer).matches();
                    hasOptionAnswer = multipattern.matcher(answer).matches();
                    hasNumericAnswer = leadingNumberPattern.matcher(answer).matches();
                    if (hasMatch) {
                        break;
                    }
                }
            }

            if (hasMatch) {
                return;
            }

            if (hasOptionAnswer) {
                List<String> originalAnswers = Arrays.asList(answers);
                List<String> expected = new ArrayList<>(originalAnswers);
                List<String> sortedAnswers = new ArrayList<String>(originalAnswers);

                if (hasNumericAnswer) {
                    try {
                        // Answers with a leading number use AnswerNumberComparator, with plain
                        // string order as a fallback if it throws.
                        Collections.sort(sortedAnswers, new AnswerNumberComparator());
                    } catch (Exception e) {
                        Logger.log("Couldn't sort numbers using StartingNumberComparator");
                        // We might as well finish this as it isn't a fatal error
                        Collections.sort(sortedAnswers);
                    }
                } else {
                    Collections.sort(sortedAnswers);
                }
                // Discards the index list built above before filling in the sorted one.
                order.clear();
                for (int i = 0; i < answers.length; i++) {
                    // Each sorted text is looked up in the raw list. {"B", "A", "C"} sorts to A,
                    // B, C and gives order [1, 0, 2]. Duplicate texts all map to their first
                    // index.
                    order.add(expected.indexOf(sortedAnswers.get(i)));
                }

            } else {
                // Answers that match none of the patterns are shuffled at random.
                Collections.shuffle(order);
            }
        }
    }

    public ArrayList<String> getAnswers() {
        // Built on the first call. Answers restored from a Parcel are returned as they are, and
        // with no answers the list stays empty and is rebuilt on each call.
        if (answers.isEmpty()) {
            getOrder();
            applyOrder();
        }
        return answers;
    }

    public void setOrder(ArrayList<Integer> order) {
        // A null argument is ignored, so this setter never makes order null.
        if (order != null) {
            this.order = order;
        }
    }

    public void setMode(ShuffleMode mode) {
        this.mode = mode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(order);
        // -1 stands for a null mode, and the Parcel constructor turns it back into null.
        dest.writeInt(mode == null ? -1 : mode.ordinal());
        dest.writeStringList(answers);
        dest.writeParcelable(uniqueId, 0);
        dest.writeInt(subsetMask);
    }

    public abstract String getId();

    public abstract String getText();

    public abstract int getAnswerCount();

    /**
     * The raw answers, in their stored order.
     */
    public abstract String[] getAnswerTexts();

    public abstract int getCorrectAnswerCount();

    public abstract String getCategoryId();

    public abstract String getCategoryName();

    public enum ShuffleMode {
        /**
         * Don't shuffle answers
         */
        NONE,
        /**
         * Randomize answers
         */
        RANDOMISE,
        /**
         * Choose the ordering from the answer texts
         */
        AUTOMATIC
    }
}
