/*
 * Binds question text into list rows and starts from an empty list until questions are set.
 */
package uk.co.dalsanor.learn2;

import java.util.Collections;

public class QuestionListAdapter extends QuestionListAdapterBase {

    public QuestionListAdapter() {
        // Starting empty means any binding or counting done before data arrives sees no rows.
        setQuestions(Collections.<TheoryQuestion>emptyList());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TheoryQuestion question =
                theoryQuestions.get(holder.getAdapterPosition());

        holder.tv_text.setText(question.getText());

        // Row backgrounds are applied only when the default feature flag is on.
        if (FeatureFlags.isEnabledByDefault())
            RowBackgroundHelper.applyRowBackground(position, holder.itemView, true);
    }
}
