/*
 * Caches the row's android.R.id.text1 TextView, so binding skips a view lookup on each reuse.
 */
package uk.co.dalsanor.learn2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DocumentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val textView: TextView

    init {
        // Throws if the inflated row has no text1 view or if that view is not a TextView.
        textView = view.findViewById<View>(android.R.id.text1) as TextView
    }

    fun getTextView(): TextView {
        return textView
    }
}
