/*
 * Wraps a label for one spinner row and builds the row list with the hint appended.
 */
package spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner row: a choice's label, or the hint text.
 */
public class SpinnerOption {
    private final String label;

    public SpinnerOption(String label) {
        this.label = label;
    }

    /**
     * One option per label, then the prompt as the hint row last.
     */
    public static ArrayList<SpinnerOption> fromLabels(List<String> labels, String prompt) {
        ArrayList<SpinnerOption> options = new ArrayList<>();
        for (String label : labels) {
            options.add(new SpinnerOption(label));
        }
        // Example: labels Car and Bike with prompt Select give three options, with Select at index
        // 2.
        options.add(new SpinnerOption(prompt));
        return options;
    }

    public String getLabel() {
        return label;
    }

    /**
     * ArrayAdapter shows each item's toString, so the label is the text that appears.
     */
    @Override
    public String toString() {
        return label;
    }
}
