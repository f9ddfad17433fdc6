/*
 * Abstract RecyclerView adapter that lists theory questions. setQuestions stores the questions
 * together with a list of their unique ids in the same order. The payload form of onBindViewHolder
 * loads each row's optional image with Picasso. It also sets a click listener that opens
 * QuestionActivity with all ids and the tapped position. The row text is not set in this class.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prometric.odtt.R;
import com.squareup.picasso.Picasso;

import images.ImageUrlBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class QuestionListAdapterBase extends RecyclerView.Adapter<QuestionListAdapterBase.ViewHolder> {

    /**
     * Kept index-aligned with questionIds by setQuestions; assigning this field directly leaves
     * the ids stale.
     */
    public List<TheoryQuestion> theoryQuestions;

    protected ArrayList<String> questionIds;

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
        // The base call forwards to the two-argument onBindViewHolder, which the subclass
        // provides, before the image and click handling below.
        super.onBindViewHolder(holder, position, payloads);

        final View itemView = holder.itemView;

        // image is null when the row layout lacks question_image, because its binding is optional.
        if (holder.image != null) {
            final String backgroundImagePath = theoryQuestions.get(position).getImagePath();
            // A null or empty path hides the view, so a recycled row does not show the previous
            // question's image.
            if (!TextUtils.isEmpty(backgroundImagePath)) {
                holder.image.setVisibility(View.VISIBLE);
                String imageUrl = ImageUrlBuilder.getImageUrl(backgroundImagePath, itemView.getContext());
                Picasso.get()
                        .load(imageUrl)
                        .into(holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
            }
        }

        // The position is read from the holder at click time rather than captured now, so it stays
        // correct after items move.
        itemView.setOnClickListener(view -> startQuestion(holder, view));
    }

    public void setQuestions(List<TheoryQuestion> theoryQuestions) {
        this.theoryQuestions = theoryQuestions;
        // Presized to the question count; a null list throws NullPointerException here.
        questionIds = new ArrayList<>(theoryQuestions.size());
        for (TheoryQuestion q : theoryQuestions) {
            questionIds.add(q.getUniqueId());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero until setQuestions has been called.
        return theoryQuestions != null ? theoryQuestions.size() : 0;
    }

    @Override
    public QuestionListAdapterBase.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LayoutInflater has a reference to the Context.
        View quizRowView =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_question, parent, false);
        return new QuestionListAdapterBase.ViewHolder(quizRowView);
    }

    private void startQuestion(ViewHolder holder, View view) {
        Context context = view.getContext();
        // Passes the whole id list plus the tapped index, so the question screen can start at that
        // question and move through the rest.
        Intent intent = QuestionActivity.QuestionActivityIntents.viewQuestionsIntent(context, questionIds, holder.getAdapterPosition());
        context.startActivity(intent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(android.R.id.text1)
        public TextView tv_text;

        @BindView(R.id.question_image)
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
