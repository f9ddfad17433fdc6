package uk.co.dalsanor.learn2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prometric.odtt.R;

/**
 * Finds the activity's list and header views in the source view and assigns them to its fields.
 * findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
public final class QuestionBookActivity_ViewBinding
        implements Unbinder {

    private QuestionBookActivity target;

    public QuestionBookActivity_ViewBinding(
            QuestionBookActivity target,
            View source)   {
        this.target = target;

        // The list is looked up by the platform's android.R.id.list id, not an app id.
        target.recyclerView = Utils.findRequiredViewAsType(
                source,
                android.R.id.list,
                "field 'recyclerView'",
                RecyclerView.class);
        target.header       = Utils.findRequiredViewAsType(
                source,
                R.id.selected_option_data,
                "field 'header'",
                TextView.class);
    }

    @Override
    public void unbind() {
        QuestionBookActivity                  target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields means a second unbind call throws instead of
        // silently doing nothing.
        this.target = null;


        target.recyclerView = null;
        target.header       = null;
    }
}
