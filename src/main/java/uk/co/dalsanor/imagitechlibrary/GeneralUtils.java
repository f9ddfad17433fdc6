/*
 * Static helpers that turn a list into a comma-joined string and back, and compare two Bundles key
 * by key, recursing into nested Bundles.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class GeneralUtils {

    /**
     * Appends each element's toString with a comma between neighbours and none at the end, so [1,
     * 2, 3] gives "1,2,3". A null list gives "". No escaping is done, so an element whose text
     * contains a comma comes back from split as two items.
     */
    public static <T> String join(List<T> list) {
        StringBuilder builder = new StringBuilder();
        if (list == null)
            return "";

        for (int i = 0; i < list.size(); i++) {
            T t = list.get(i);
            builder.append(t.toString());
            if (i < list.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Reverses join by cutting at every comma, so "1,2,3" gives ["1", "2", "3"]. A null string
     * returns null rather than an empty list.
     */
    public static List<String> split(String string) {
        if (string != null) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(string);
            List<String> tags = new ArrayList<>();
            for (String s : splitter) {
                tags.add(s);
            }
            return tags;
        } else
            return null;
    }

    /**
     * The size check catches keys in bundle2 that bundle1 lacks, since the loop only walks
     * bundle1's keys. Nested Bundles are compared recursively before the null and array checks.
     */
    public static boolean bundlesEqual(Bundle bundle1, Bundle bundle2) {
        if (bundle1.size() != bundle2.size())
            return false;

        Set<String> keys1 = bundle1.keySet();
        for (String key : keys1) {
            Object val1 = bundle1.get(key);
            Object val2 = bundle2.get(key);

            if (val1 instanceof Bundle && val2 instanceof Bundle) {
                boolean equal = GeneralUtils.bundlesEqual((Bundle) val1, (Bundle) val2);
                if (!equal)
                    return false;
                continue;
            }

            // A null value matches only if bundle2 also holds that key with a null value, not if
            // the key is absent.
            if (val1 == null) {
                if (val2 != null || !bundle2.containsKey(key))
                    return false;
            }
            else if (val1.getClass().isArray()) {
                // equals compares arrays by identity, so deepEquals is used to compare contents;
                // wrapping each value lets it compare primitive arrays (int[], byte[], ...) too.
                if (!Arrays.deepEquals(new Object[]{val1}, new Object[]{val2}))
                    return false;
            }
            else if (!val1.equals(val2)) {
                return false;
            }
        }

        return true;
    }
}
