/*
 * Question-book list adapter that, when the default feature flag is on, restyles each bound row
 * and hides its question image.
 */
package uk.co.dalsanor.learn2

import android.view.View
import android.widget.ImageView
import com.prometric.odtt.R
import java.util.ArrayList

class QuestionCategoryAdapter(categoryNames: ArrayList<String>) : QuestionBookAdapter(categoryNames) {

    override fun onBindViewHolder(holder: BookListAdapter.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (FeatureFlags.isEnabledByDefault()) {
            // Applied after super.onBindViewHolder so these changes override the base binding.
            // Each recycled row is restyled on every bind.
            RowBackgroundHelper.applyRowBackground(position, holder.itemView, false)
            holder.itemView.findViewById<ImageView>(R.id.question_image)?.visibility = View.GONE
        }
    }
}
