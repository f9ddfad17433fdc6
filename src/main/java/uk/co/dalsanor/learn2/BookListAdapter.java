/*
 * Serves as the base adapter for lists of items shown in a RecyclerView. Subclasses supply the
 * per-row binding. Every row is inflated from list_item_question and wrapped in a ViewHolder whose
 * tv_text is bound to text1. The list is held by reference, so the count follows later changes to
 * it.
 */
package uk.co.dalsanor.learn2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prometric.odtt.R;

import java.util.List;

public abstract class BookListAdapter<T> extends RecyclerView.Adapter<BookListAdapter.ViewHolder>{

    public final List<T> items;

    BookListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BookListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.list_item_question, viewGroup, false);
        return new BookListAdapter.ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(android.R.id.text1)
        public TextView tv_text;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills tv_text through the generated ViewBinding class, so text1 must exist in the
            // inflated layout.
            ButterKnife.bind(this, itemView);
        }
    }
}
