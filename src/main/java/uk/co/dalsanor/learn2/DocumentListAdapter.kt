/*
 * Shows each Document's title in a RecyclerView row built from list_item_document. Tapping a row
 * asks DocumentIntentFactory for an intent for that document's path and starts it from the row's
 * context.
 */
package uk.co.dalsanor.learn2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prometric.odtt.R

class DocumentListAdapter(private val docs: List<Document>) :
        RecyclerView.Adapter<DocumentViewHolder>(){

    override fun getItemCount(): Int {
        return docs.size
    }

    override fun onBindViewHolder(viewHolder: DocumentViewHolder, i: Int) {
        // The background is chosen from the row position, so a recycled view gets the correct
        // background again on every bind.
        RowBackgroundHelper.applyRowBackground(i, viewHolder.itemView, true)

        viewHolder.getTextView().text = docs[i].title
        // A new listener replaces the old one on each bind, so a reused view opens the document
        // for the position it was last bound to.
        viewHolder.itemView.setOnClickListener{ view ->
            // Open the selected document.
            onDocumentClick(this, i, view)

        }
    }

    override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            i: Int):
            DocumentViewHolder {

        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.list_item_document, viewGroup, false)
        return DocumentViewHolder(view)
    }

    companion object {
        /**
         * Looks the document up through the adapter's docs list by position. The activity is
         * started from the clicked view's context.
         */
        private fun onDocumentClick(listAdapter: DocumentListAdapter, i: Int, view: View) {
            val doc = listAdapter.docs[i]

            val ctx = view.context
            val intent = DocumentIntentFactory.createIntent(ctx, doc.path)
            ctx.startActivity(intent)
        }
    }
}
