/*
 * Binds each ScoreItem to a row that shows its score text and a progress bar. getView inflates a
 * row only when no recycled view is passed in. It caches the text view and the bar in a
 * ViewHolder, so later binds of that row skip findViewById.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prometric.odtt.R;

import java.util.List;

import app.quiz.ScoreItem;

/**
 * Rows of name, "correct / total" and a bar filled to the percentage correct. The row's
 * ViewHolder is kept as the view's tag.
 */
public class InfoAdapter<T extends ScoreItem> extends BaseListAdapter<T> {

    public InfoAdapter(Context context, int layoutRes, List<T> objects) {
        super(context, layoutRes, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A null convertView means there is no row to recycle. The row is inflated with
        // attachToRoot false, since the list adds it itself, and the looked-up views are stored as
        // its tag.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
            holder = new ViewHolder();
            holder.text = view.findViewById(R.id.category_score);
            holder.progressBar = view.findViewById(R.id.category_score_progress);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        T item = getItem(position);
        int total = item.getTotalCount();
        int correct = item.getCorrectCount();
        holder.text.setText(getContext().getString(R.string.category_score_row, item.getName(), correct, total));
        // Max is set before progress because setProgress clamps to the current max, so a recycled
        // row with a smaller old total would cut the fill. For example, 7 of 10 fills 70%.
        holder.progressBar.setMax(total);
        holder.progressBar.setProgress(correct);
        return view;
    }

    public static class ViewHolder {
        public TextView text;
        public ProgressBar progressBar;
    }
}
