/*
 * List adapter for a question's answer rows, with per-position selected and correct flags kept in
 * two boolean arrays. getView works in one of two modes. While correct answers are hidden, it
 * draws only the selection state. After setShowCorrectAnswers(true), it hands each row to one of
 * three abstract bind methods for the subclass to style. Only selectAnswer notifies the list, so
 * changes made through the other setters appear at the next redraw.
 */
package adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prometric.odtt.R;

import java.util.List;

/**
 * Answer rows of a question (first = the answer text, in display order). Before marking a row shows whether it is
 * selected; once the correct answers are shown each row is bound as the user's selection, a correct answer or a
 * wrong one.
 */
public abstract class SelectableAnswerAdapter extends ArrayAdapter<Pair<String, String>> {

    private final int resource;
    /**
     * Six slots by default. A position beyond an array's length reads as false through at().
     */
    private boolean[] selectedAnswers = new boolean[6];
    private boolean[] correctAnswers = new boolean[6];
    private boolean selectionEnabled = true;
    private boolean showCorrectAnswers;
    private boolean reviewMode;
    /**
     * -1 means no row is being read aloud.
     */
    private int activePosition = -1;

    public SelectableAnswerAdapter(Context context, int resource, List<Pair<String, String>> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    /** A selected row, once marked: correct tells whether it was a right answer. */
    protected abstract void bindSelectedAnswer(View view, boolean correct, boolean user);

    /** An unselected right answer, once marked. */
    protected abstract void bindCorrectAnswer(View view, boolean correct, boolean user);

    /** An unselected wrong answer, once marked. */
    protected abstract void bindWrongAnswer(View view, boolean correct, boolean user);

    public void selectAnswer(int position, boolean user) {
        if (position >= 0 && position < selectedAnswers.length) {
            // The flag is stored as given, so user false clears the selection at that position.
            // Out-of-range positions are ignored, but the list is still redrawn.
            selectedAnswers[position] = user;
        }
        notifyDataSetChanged();
    }

    public boolean isReviewMode() {
        return reviewMode;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setShowCorrectAnswers(boolean showCorrectAnswers) {
        this.showCorrectAnswers = showCorrectAnswers;
    }

    /** By display position; null clears the selection. */
    public void setSelectedAnswers(boolean[] selected) {
        // The array is cloned, so later edits to the caller's array don't change what is drawn.
        // The clone keeps the caller's length, which may differ from six.
        selectedAnswers = selected != null ? selected.clone() : new boolean[6];
    }

    /** By display position: which rows are right answers. */
    public void setCorrectAnswers(boolean[] correct) {
        correctAnswers = correct != null ? correct.clone() : new boolean[6];
    }

    /** The row being read aloud (state true), or none (state false). */
    public void setItemState(int position, boolean state) {
        // Any call with state false clears the active row, even if position names a different row.
        activePosition = state ? position : -1;
    }

    private static boolean at(boolean[] values, int position) {
        // A null array, a negative position or a position past the end all read false, so arrays
        // of any length are accepted.
        return values != null && position >= 0 && position < values.length && values[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused when there is one; otherwise the resource kept from the
        // constructor is inflated.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TextView text = view.findViewById(R.id.selectable_text);
        if (text != null) {
            text.setText(getItem(position).first);
        }
        boolean selected = at(selectedAnswers, position);
        boolean correct = at(correctAnswers, position);
        // The row being read aloud is highlighted in both modes.
        view.setSelected(position == activePosition);
        if (showCorrectAnswers) {
            // For example, a row that is selected and correct calls bindSelectedAnswer(view, true,
            // true). One that is unselected but correct calls bindCorrectAnswer(view, true,
            // false). One that is neither calls bindWrongAnswer(view, false, false).
            if (selected) {
                bindSelectedAnswer(view, correct, true);
            } else if (correct) {
                bindCorrectAnswer(view, true, false);
            } else {
                bindWrongAnswer(view, false, false);
            }
        } else {
            // The mark, background and text shader are reset here, because a recycled row may come
            // from marked mode.
            View marked = view.findViewById(R.id.marked_symbol);
            if (marked != null) {
                marked.setVisibility(View.GONE);
            }
            View container = view.findViewById(R.id.answer_container);
            if (container != null) {
                container.setBackgroundResource(selected ? R.drawable.row_answer_checked_selector
                        : R.drawable.list_item_selection_background_default);
                // Activated follows the selection, so the checked selector can draw its activated
                // state.
                container.setActivated(selected);
            }
            if (text != null) {
                text.getPaint().setShader(null);
            }
        }
        return view;
    }
}
