package uk.co.dalsanor.imagitechlibrary;

import android.widget.ArrayAdapter;

/**
 * <p>Place hint text at end of list of elements in array backing adapter
 */
@Deprecated
public class SpinnerHintAdapter extends ArrayAdapter<SpinnerHintedItem> {

    /**
     * The last item holds the hint, so hiding it keeps the hint out of the list.
     */
    @Override
    public int getCount() {
        return super.getCount() - 1;
    }

    protected SpinnerHintAdapter() {
        super(null, 0);
    }
}
