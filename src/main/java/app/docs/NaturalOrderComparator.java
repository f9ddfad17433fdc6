/*
 * Compares strings in natural order. Each side is split into alternating runs of digits and
 * non-digits, and the runs are compared pair by pair. Digit runs compare by numeric value with
 * leading zeros dropped. Other runs compare by the collator, or by String.compareTo when there is
 * none. Each string is wrapped in a CharBuffer whose position and limit mark the current run;
 * selectChunk narrows the buffer to the run and skipChunk moves on to the next one.
 */
package app.docs;

import java.nio.Buffer;
import java.nio.CharBuffer;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class NaturalOrderComparator implements Comparator<CharSequence> {

	private final Collator collator;

    public NaturalOrderComparator(Locale locale) {
    	this(Collator.getInstance(locale));
    }

    public NaturalOrderComparator(Collator collator) {
    	this.collator = collator;
    }

    private int compareChunks(CharBuffer left, CharBuffer right) {

        if (startsWithDigit(left) && startsWithDigit(right))
            return compareNumeric(left, right);
        else
            return compareText(left, right);
    }

    private int compareText(CharBuffer left, CharBuffer right) {

    	if (collator != null) {
    		return collator.compare(left.toString(), right.toString());
    	} else {
    		// default java compareTo
    		return left.toString().compareTo(right.toString());
    	}
    }

    /**
     * Leading zeros are already skipped, so the shorter digit run is the smaller number. Runs of
     * equal length compare digit by digit: "42" vs "45" gives '2' - '5' = -3.
     */
    private int compareNumeric(CharBuffer left, CharBuffer right) {

        int diff = left.length() - right.length();
        if (diff != 0) return diff;

        for (int i = 0; i < left.remaining() && i < right.remaining(); i++) {
            diff = left.charAt(i) - right.charAt(i);
            if (diff != 0) {
            	return diff;
            }
        }

        return 0;
    }

    /**
     * With a collator any Unicode digit counts, and without one only ASCII 0-9.
     */
    private boolean isDigitChar(char ch) {

    	if (collator == null) {
    		return (ch >= '0') && (ch <= '9');
    	} else {
    		return Character.isDigit(ch);
    	}
    }

    private boolean startsWithDigit(CharBuffer buffer) {
        return isDigitChar(buffer.charAt(0));
    }

    private boolean isZeroChar(char ch) {
        return ch == '0';
    }

    /**
     * Narrows the buffer to the run that starts at its position. For "007x", start moves past a
     * zero each time another digit follows, leaving "7". A lone "0" stays "0".
     */
    private void selectChunk(CharBuffer buffer) {

        int start = buffer.position();
        int offset = buffer.position();
        boolean isDigitSequence = isDigitChar(buffer.get(offset));

        while (offset < buffer.limit() && isDigitSequence == isDigitChar(buffer.get(offset))) {

            offset++;

            // skip leading zeros of a number
            if (isDigitSequence && offset < buffer.limit()) {
                if (isZeroChar(buffer.get(start)) && isDigitChar(buffer.get(offset))) {
                    start++;
                }
            }
        }

        ((Buffer) buffer).position(start);
        ((Buffer) buffer).limit(offset);
    }

    /**
     * Moves past the run just compared and reopens the buffer to its full length for the next
     * selectChunk.
     */
    private void skipChunk(CharBuffer buffer) {
        ((Buffer) buffer).position(buffer.limit());
        ((Buffer) buffer).limit(buffer.capacity());
    }

    @Override
    public int compare(CharSequence s1, CharSequence s2) {
        CharBuffer left = CharBuffer.wrap(s1);
        CharBuffer right = CharBuffer.wrap(s2);

        while (left.hasRemaining() && right.hasRemaining()) {
            selectChunk(left);
            selectChunk(right);
            int result = compareChunks(left, right);
            if (result != 0) {
            	return result;
            }
            skipChunk(left);
            skipChunk(right);
        }

        // When one string runs out first, the longer one sorts after. Runs that are equal after
        // trimming zeros also fall back to raw length, so "1" sorts before "01".
        return s1.length() - s2.length();
    }

}
