/*
 * An ArrayAdapter base that also keeps the row layout resource in a field, so subclasses can
 * inflate their own rows in getView.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list adapter over a list of items; each row is inflated from the given layout.
 */
public abstract class BaseListAdapter<T> extends ArrayAdapter<T> {
    protected final int layoutRes;

    public BaseListAdapter(Context context, int layoutRes, List<T> objects) {
        super(context, layoutRes, objects);
        this.layoutRes = layoutRes;
    }
}
