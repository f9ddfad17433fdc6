package app.quiz;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compares two answers by looking for a leading number to then compare the numbers numerically.
 * If neither answer has a leading number, the answers are compared alphabetically; an answer with
 * a leading number sorts before one without. Null answers sort first.
 */
public class AnswerNumberComparator implements Comparator<String> {

    /**
     * Captures the run of leading digits; anything may follow them.
     */
    public static final Pattern leadingNumberPattern = Pattern.compile("^([\\d]+).*", Pattern.CASE_INSENSITIVE);

    @Override
    public int compare(String answerA, String answerB) {
        if (answerA == null && answerB == null) {
            return 0;
        } else if (answerA == null && answerB != null) {
            return -1;
        } else if (answerA != null && answerB == null) {
            return 1;
        } else {
            Matcher matcherA = leadingNumberPattern.matcher(answerA),
                    matcherB = leadingNumberPattern.matcher(answerB);
            // matches() must run before group() can be read.
            boolean matchesB = matcherB.matches();
            boolean matchesA = matcherA.matches();
            if (!matchesA && !matchesB) {
                // Plain String order, which is case-sensitive.
                return answerA.compareTo(answerB);
            } else {
                if (!matchesA && matchesB) { // only "B" has a leading number, so "A" sorts after it.
                    return 1;
                } else if (matchesA && !matchesB) {
                    return -1;
                }
                String group1 = matcherA.group(1);
                String group2 = matcherB.group(1);
                // Compares by numeric difference, so "2 a" sorts before "10 a". A digit run too
                // long for an int throws NumberFormatException.
                return Integer.parseInt(group1) - Integer.parseInt(group2);
            }
        }
    }
}
