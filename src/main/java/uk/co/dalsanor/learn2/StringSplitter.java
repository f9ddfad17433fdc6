/*
 * Splits the input with AssetLinks.splitByComma and passes the parts to the subclass's
 * transformParts. A null input returns null and calls neither.
 */
package uk.co.dalsanor.learn2;

public abstract class StringSplitter {

    public String[] splitAndTransform(String s) {
        if (s == null) {
            return null;
        }
        String[] split = AssetLinks.splitByComma(s);
        return transformParts(split);
    }

    protected abstract String[] transformParts(String[] split);
}
