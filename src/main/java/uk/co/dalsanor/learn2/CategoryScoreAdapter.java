/*
 * Lists per-category scores and colours each row's progress bar by the share of correct answers.
 * getView lets InfoAdapter build the row, then swaps in the progress drawable. Every row is
 * disabled, so the list is for display only.
 */
package uk.co.dalsanor.learn2;

import adapters.InfoAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prometric.odtt.R;

import java.util.List;

import uk.co.dalsanor.mathete.model.CategoryScore;

public class CategoryScoreAdapter extends InfoAdapter<CategoryScore> {
    /**
     * infoView is not passed on; only layoutRes and objects reach InfoAdapter.
     */
    public CategoryScoreAdapter(Context context, int layoutRes, int infoView, List<CategoryScore> objects) {
        super(context, layoutRes, objects);
    }

    /**
     * Picks red up to 33.3, yellow up to 66.6 and green above, with inclusive boundaries: 33.3
     * gives red, 50 gives yellow and 66.7 gives green.
     */
    public static int progressDrawableFor(float percentage) {
        return percentage <= 33.3f ? R.drawable.progress_horizontal_learn2drive_rounded_red :
                percentage <= 66.6f ? R.drawable.progress_horizontal_learn2drive_rounded_yellow :
                        R.drawable.progress_horizontal_learn2drive_rounded_green;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = super.getView(position, convertView, parent);
        InfoAdapter.ViewHolder holder = (InfoAdapter.ViewHolder) result.getTag();

        // Rows without a holder keep the drawable InfoAdapter gave them.
        if (holder != null) {
            CategoryScore item = getItem(position);
            int done = item.getTotalCount();
            int correct = item.getCorrectCount();
            // The float cast keeps the fraction, so 3 of 4 gives 75.0 instead of 0. With done at
            // 0 the percentage is 0, not NaN.
            float percentage = done == 0 ? 0f : (float) correct / done * 100f;
            timber.log.Timber.d("category %s: %d/%d perc: %f", item.getName(), correct, done, percentage);

            holder.progressBar.setProgressDrawable(result.getResources().getDrawable(progressDrawableFor(percentage)));
        }

        return result;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
