/*
 * Lets callers find the hint row without knowing the adapter's size.
 */
package spinner;

/**
 * An adapter whose last row is a hint ("Select ...") rather than a choice.
 */
public interface HintAdapter {
    int getHintPosition();
}
