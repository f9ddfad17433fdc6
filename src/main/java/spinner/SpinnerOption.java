package spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner row: a choice's label, or the hint text.
 */
public class SpinnerOption {
    private final String label;
    private final boolean hint;

    public SpinnerOption(String label, boolean hint) {
        this.label = label;
        this.hint = hint;
    }

    /**
     * One option per label, then the prompt as the hint row last.
     */
    public static ArrayList<SpinnerOption> fromLabels(List<String> labels, String prompt) {
        ArrayList<SpinnerOption> options = new ArrayList<>();
        for (String label : labels) {
            options.add(new SpinnerOption(label, false));
        }
        options.add(new SpinnerOption(prompt, true));
        return options;
    }

    public String getLabel() {
        return label;
    }

    public boolean isHint() {
        return hint;
    }

    @Override
    public String toString() {
        return label;
    }
}
