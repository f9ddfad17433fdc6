/*
 * Hides the trailing hint row from the item count and reports where that row sits.
 */
package spinner;

import android.content.Context;

import java.util.List;

import android.widget.ArrayAdapter;

/**
 * Spinner adapter over the test types with the hint row last; the hint is not counted, so the
 * drop-down lists only the types while the spinner can still show the hint.
 */
public class TestTypeAdapter extends ArrayAdapter<SpinnerOption> implements HintAdapter {
    public TestTypeAdapter(Context context, int resource, int textViewResourceId, List<SpinnerOption> options) {
        super(context, resource, textViewResourceId, options);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Example: three types plus the hint give a super count of 4, so 3 here; an empty list
        // stays 0.
        return count > 0 ? count - 1 : 0;
    }

    @Override
    public int getHintPosition() {
        // Equals the hidden last index, for example 3 in the case above.
        return getCount();
    }
}
