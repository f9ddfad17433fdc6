/*
 * Asks the user to confirm resetting saved book pages. The positive button calls the
 * ResetListener's onConfirm and then dismisses; the negative button only dismisses. The listener
 * is a plain field set through setResetListener, so it is null again after the dialog is
 * recreated, and confirming then only dismisses.
 */
package uk.co.dalsanor.learn2

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.prometric.odtt.R

class ResetSavedBookPagesDialog: DialogFragment() {

    private var listener: ResetListener? = null

    fun setResetListener(listener: ResetListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())
        // Inflated with no parent, because the AlertDialog takes the view through setView.
        val view = inflater.inflate(R.layout.dialog_reset_saved_book_pages, null, false)
        view.findViewById<View>(R.id.button_positive).setOnClickListener {
            listener?.onConfirm()
            // onConfirm runs before the dismiss, so the listener acts while the dialog is still
            // attached.
            this.dismissSafely()
        }
        view.findViewById<View>(R.id.button_negative).setOnClickListener {
            this.dismissSafely()
        }
        return AlertDialog.Builder(requireContext())
                .setView(view)
                .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ResetListener {
        fun onConfirm()
    }
}
