package uk.co.dalsanor.learn2

import analytics.AnalyticsLogger
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.prometric.odtt.R
import dialog.BaseDialogFragment

/**
 * Adapter for providing the book selection view with the selection of
 * question books.
 *
 * @param resultList The collection of books.
 */
open class QuestionBookAdapter(resultList: MutableList<String>) : BookListAdapter<String>(resultList) {
    /**
     * Shows the book name in the row and opens the book when the row is clicked.
     *
     * @param viewHolder The view holder containing the view elements that need
     * to be updated.
     * @param i The position of this item in the list.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        viewHolder.tv_text.text= items[i]
        // The clicked view is passed twice, as the view the context is taken from and as the
        // clicked view.
        viewHolder.itemView.setOnClickListener { view -> openQuestionBook(view, this@QuestionBookAdapter, viewHolder, view) }
    }

    /**
     * A non-cancelable dialog shown while a book is being loaded.
     */
    class LoadingDialogFragment : BaseDialogFragment() {
        /**
         * Called when the fragment is starting.
         *
         * This is called after [androidx.fragment.app.Fragment.onAttach] and before [androidx.fragment.app.Fragment.onCreateView],
         * but is not called if the fragment instance is retained across Activity
         * re-creation (see [.setRetainInstance]).
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Back presses and outside touches cannot dismiss the dialog while a book is loading.
            isCancelable = false
        }

        /**
         * Called to have the fragment instantiate and return a new [android.app.Dialog] instance.
         *
         * @param savedInstanceState A mapping from String keys to values of the
         * previous state of the user dialog.
         * @return An alert dialog containing a progress bar and a loading message, or the
         * default dialog if there is no context.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val ctx = context
            if (ctx != null) {
                return AlertDialog.Builder(ctx, R.style.Theme_AppCompat_Dialog_Alert_ColouredNoAnimation)
                        .setTitle("Loading…")
                        .setView(ProgressBar(ctx))
                        .create()
            }
            // Falls back to the default dialog when the fragment has no context, so the dialog has
            // no loading message or progress bar.
            return super.onCreateDialog(savedInstanceState)
        }
    }

    companion object {
        /**
         * Called when the user clicks upon an item in the collection. The progress
         * dialogue is shown and the book is loaded.
         *
         * @param view The item view, used to get the context.
         * @param qbAdapter The book adapter.
         * @param viewHolder The list item holder used to access the display list item.
         * @param v The view that has been clicked upon.
         */
        private fun openQuestionBook(
                view: View,
                qbAdapter: QuestionBookAdapter,
                viewHolder: ViewHolder,
                v: View) {

            val context = view.context
            // The item is looked up when the row is clicked rather than when it is bound.
            val text = qbAdapter.items[viewHolder.adapterPosition]

            // Show a loading dialog while the book is opened.
            if (context is FragmentActivity) {
                val loadingDialogFragment = LoadingDialogFragment()

                val manager = context.supportFragmentManager
                // showNow commits synchronously, so the dialog is already attached before the book
                // activity is started below.
                loadingDialogFragment.showNow(manager, "loading")
            }
            // Logged and launched whether or not the dialog could be shown.
            AnalyticsLogger.logEvent(context, "question_book", "menu")
            val intent = QuestionActivity.QuestionActivityIntents.bookIntent(context, text)
            context.startActivity(intent)
        }
    }
}
