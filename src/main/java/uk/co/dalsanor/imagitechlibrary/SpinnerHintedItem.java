/*
 * Item whose display text is its text field, via toString.
 */
package uk.co.dalsanor.imagitechlibrary;

@Deprecated
public class SpinnerHintedItem {
    private String text;

    @Override
    public String toString() {
        return text;
    }
}
