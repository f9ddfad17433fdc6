/*
 * Shows an exam review dialog that reads the total, flagged and unseen question counts from the
 * host activity's model and offers one button for each set. Choosing a set tells the
 * QuestionActivity which sequence to show, then dismisses the dialog. The mark button opens a
 * separate marking dialog. The fullscreen argument is read in both onCreateDialog and onStart and
 * controls the frameless style and the window size.
 */
package app.quiz2

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.quiz.ModelProvider
import com.prometric.odtt.R
import uk.co.dalsanor.imagitechlibrary.model.QuestionWizardModel
import uk.co.dalsanor.learn2.MarkTestDialogFragment
import uk.co.dalsanor.learn2.QuestionActivity

class ExamReviewDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A null bundle and a missing key both give true, so an instance built without
        // createInstance is still fullscreen.
        val fullscreen = arguments?.getBoolean("fullscreen", true) ?: true
        if (fullscreen) setStyle(STYLE_NO_FRAME, R.style.ThemeOverlay_AppCompat_Dialog)

        val root = View.inflate(requireContext(), R.layout.fragment_exam_review, null)
        val dialog = AlertDialog.Builder(requireContext())
            .setView(root)
            .create()


        // The host activity must implement ModelProvider of QuestionWizardModel and must also be a
        // QuestionActivity for the click handlers, otherwise these casts throw ClassCastException.
        val model = (requireActivity() as ModelProvider<QuestionWizardModel>).getModel()
        val examPageCount = model.questionCount
        root.findViewById<View>(R.id.buttonAllQuestions).apply {
            // A count of zero disables the button and dims it, so an exam with 0 questions shows
            // this button at alpha 0.5.
            isEnabled = examPageCount > 0
            alpha = if (isEnabled) 1f else 0.5f
            setOnClickListener {
                (requireActivity() as QuestionActivity).setSequenceType(QuestionActivity.SequenceType.FULL)
                dismissAllowingStateLoss()
            }
        }
        root.findViewById<TextView>(R.id.allQuestionsCount).text = examPageCount.toString()


        // The flagged count comes from the model's flagged pages.
        val markedPageCount = model.flaggedPages.size
        root.findViewById<View>(R.id.buttonFlaggedQuestions).apply {
            isEnabled = markedPageCount > 0
            alpha = if (isEnabled) 1f else 0.5f
            setOnClickListener {
                (requireActivity() as QuestionActivity).setSequenceType(QuestionActivity.SequenceType.FLAGGED)
                dismissAllowingStateLoss()
            }
        }
        root.findViewById<TextView>(R.id.flaggedQuestionsCount).text = markedPageCount.toString()


        val unseenPageCount = model.unseenPages.size
        root.findViewById<View>(R.id.buttonUnseenQuestions).apply {
            isEnabled = unseenPageCount > 0
            alpha = if (isEnabled) 1f else 0.5f
            setOnClickListener {
                (requireActivity() as QuestionActivity).setSequenceType(QuestionActivity.SequenceType.UNSEEN)
                dismissAllowingStateLoss()
            }
        }
        root.findViewById<TextView>(R.id.unseenQuestionsCount).text = unseenPageCount.toString()


        root.findViewById<View>(R.id.buttonClose).setOnClickListener {
            dismissAllowingStateLoss()
        }

        root.findViewById<View>(R.id.buttonMark).setOnClickListener {
            // Opens the marking dialog on top of this one without dismissing this dialog.
            MarkTestDialogFragment().show(parentFragmentManager, "mark_all")
        }


        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        if (arguments?.getBoolean("fullscreen", true) ?: true) {
            // Stretches the started dialog's window to fill the screen, matching the frameless
            // style chosen in onCreateDialog.
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    companion object {
        @JvmStatic
        fun createInstance() : ExamReviewDialog {
            // Sets fullscreen explicitly, although a missing key already defaults to true.
            return ExamReviewDialog().apply {
                arguments = Bundle().apply { putBoolean("fullscreen", true) }
            }
        }
    }
}
