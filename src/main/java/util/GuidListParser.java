/*
 * Converts between stored text and a List<Guid> with two static methods. parse splits the text and
 * wraps each piece in a new Guid. format joins the Guid values with commas.
 */
package util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.dalsanor.mathete.model.Guid;

/**
 * Reads and writes the comma separated Guid lists stored in the dataset (theory_papers.question_ids, casestudy_ids).
 */
public final class GuidListParser {
    private GuidListParser() {
    }

    /** An empty or null text gives an empty list. */
    public static List<Guid> parse(String text) {
        List<Guid> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        // Splits on runs of commas, semicolons or whitespace, so "a, b;;c" gives three Guids. A
        // leading separator yields an empty first part, and the isEmpty test drops it, as it does
        // for "".
        for (String part : text.split("[,;\\s]+")) {
            if (!part.isEmpty()) {
                Guid guid = new Guid();
                guid.setValue(part);
                result.add(guid);
            }
        }
        return result;
    }

    /** A null list gives null, so the column is left out. */
    public static String format(List<Guid> guids) {
        if (guids == null) {
            return null;
        }
        List<String> values = new ArrayList<>();
        for (Guid guid : guids) {
            // Joining with a plain comma lets parse read the result back to the same values, as
            // long as no value holds a separator. An empty list gives "".
            values.add(guid.getValue());
        }
        return TextUtils.join(",", values);
    }
}
