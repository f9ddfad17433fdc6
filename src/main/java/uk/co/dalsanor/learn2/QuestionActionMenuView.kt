/*
 * Shows the bar of in-question action buttons and keeps their visibility and checked state matched
 * to the current question page. The layout is inflated in init and the buttons are found in
 * onFinishInflate. After that, bind must be called with an activity that implements
 * ActionMenuCallback, ActionMenuHost and ModelProvider. bind registers this view as the host's
 * result callback and as a listener on the wizard model. Page changes arrive through onResult,
 * onPageDataChanged and onPageTreeChanged, each ending in updateForPage; clicks are passed to the
 * callback by view id.
 */
package uk.co.dalsanor.learn2

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Toast
import com.prometric.odtt.R
import app.quiz.AnswerableItem
import app.quiz.ModelProvider
import app.quiz.QuestionBase
import uk.co.dalsanor.imagitechlibrary.model.ExamQuestionPage
import uk.co.dalsanor.imagitechlibrary.model.NormalQuestionPage
import uk.co.dalsanor.imagitechlibrary.model.QuestionWizardModel
import app.wizard.WizardModelListener

class QuestionActionMenuView(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs, R.attr.buttonBarStyle), View.OnClickListener, ResultCallback,
    WizardModelListener<QuestionBase> {

    /**
     * Implemented by the host activity. It receives the ids of clicked actions and supplies the
     * page used by bind and by onPageTreeChanged.
     */
    interface ActionMenuCallback {
        fun onActionSelected(actionId: Int)
        fun getCurrentPage(): QuestionBase?
    }

    /**
     * bind hands this view to the host as its ResultCallback, and unbind hands it null.
     */
    interface ActionMenuHost {
        fun setActionMenu(resultCallback: ResultCallback?)
    }

    private lateinit var flagButton: CompoundButton
    private lateinit var reviewView: View
    private lateinit var voiceoverButton: Button
    private lateinit var explainButton: CompoundButton
    /**
     * Nullable and used only through ?., so a layout without the help button still works.
     */
    private var helpView: View? = null

    private var callback: ActionMenuCallback? = null
    private var actionMenu: ActionMenuHost? = null
    private var model: QuestionWizardModel? = null
    private var currentPage: QuestionBase? = null

    /**
     * Set only by bind. While one of these is false, the matching flag, explain or review button
     * stays hidden on every page.
     */
    private var flagEnabled: Boolean = false
    private var explainEnabled: Boolean = false
    private var reviewEnabled: Boolean = false

    private fun initLayout() {
        orientation = HORIZONTAL
        View.inflate(context, R.layout.question_action_view, this)
        showDividers = SHOW_DIVIDER_MIDDLE or SHOW_DIVIDER_BEGINNING or SHOW_DIVIDER_END
    }

    private fun updateAudioIcon(autoAudio: Boolean) {
        val resId = if (autoAudio) R.drawable.ic_intest_audio_auto
                    else R.drawable.ic_intest_audio
        voiceoverButton.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0)
    }

    /**
     * A null result is ignored, leaving the previous page and button state in place.
     */
    override fun onResult(result: QuestionBase?) {
        if (result != null) {
            currentPage = result
            updateForPage(result)
        }
    }

    // Adjust visibility of actions to match question
    fun bind(
        activity: Activity,
        flagEnabled: Boolean,
        explainEnabled: Boolean,
        helpVisible: Boolean,
        reviewEnabled: Boolean
    ) {
        this.explainEnabled = explainEnabled
        this.flagEnabled = flagEnabled
        this.reviewEnabled = reviewEnabled

        // Flag and explain clicks are wired only when enabled; voiceover, review and help were
        // already wired in onFinishInflate.
        if (this.flagEnabled) {
            flagButton.setOnClickListener(this)
        }

        if (this.explainEnabled) {
            explainButton.isChecked = AppPreferences.isAutoExplanations(context)
            explainButton.setOnClickListener(this)
        }

        helpView?.let {
            if (!helpVisible) it.visibility = View.GONE
            else it.visibility = View.VISIBLE
        }

        // Each failed cast is thrown again with a message naming the interface the activity lacks.
        try {
            callback = activity as ActionMenuCallback
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement " + ActionMenuCallback::class.java.getName())
        }
        try {
            actionMenu = activity as ActionMenuHost
            actionMenu!!.setActionMenu(this)
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement " + ActionMenuHost::class.java.getName())
        }
        val modelProvider = try {
            activity as ModelProvider<QuestionWizardModel>
        } catch (e: ClassCastException) {
            throw ClassCastException(
                activity.toString() + " must implement " + ModelProvider::class.java.getName() + "<" + QuestionWizardModel::class.java.toString() + ">"
            )
        }
        model = modelProvider.getModel() as QuestionWizardModel

        model!!.addListener(this)

        // initialise data
        currentPage = callback!!.getCurrentPage()
        // Requires the callback to have a current page already; a null page throws here.
        updateForPage(currentPage!!)
    }

    override fun onPageDataChanged(page: QuestionBase?) {
        // Only refresh when the changed page is the current one.
        if (page != null && page == currentPage) {
            updateForPage(page)
        }
    }

    /**
     * Expects bind to have run first, since actionMenu and model are used with !!. It is called
     * from onDetachedFromWindow.
     */
    fun unbind() {
        callback = null
        actionMenu!!.setActionMenu(null)
        actionMenu = null
        model!!.removeListener(this)
        model = null
    }

    fun updateForPage(page: QuestionBase) {

        val isQuestion = page is AnswerableItem<*>
        val examQuestion = page is ExamQuestionPage<*>

        // Read before anything changes, so the flag is set again only when the page's state
        // differs.
        val wasFlagged = flagButton.isChecked

        // 1. Don't show voiceover, review and explain buttons if the page isn't an actual question.

        voiceoverButton.visibility = if (isQuestion) View.VISIBLE else View.GONE
        reviewView.visibility = if (isQuestion && reviewEnabled) View.VISIBLE else View.GONE

        // 2. Don't show the flag button on an exam question once all questions have been marked.

        var flagVisible = false
        if (flagEnabled && isQuestion) {
            // show the flag button by default, then hide as necessary
            flagVisible = true
            if (examQuestion) {
                // For example, on an exam page once every question is marked, isAllMarked is true
                // and the flag is hidden even though flagging is enabled.
                flagVisible = (model!!.isAllMarked()).not()
            }

            // Assumes every answerable page that reaches here is a NormalQuestionPage; otherwise
            // the cast throws. The checked state is synced even when the button ends up hidden.
            val flagged = (page as NormalQuestionPage<*>).isFlagged()
            if (flagged != wasFlagged) {
                flagButton.isChecked = flagged
            }
        }
        flagButton.visibility = if (flagVisible) View.VISIBLE else View.GONE

        if (explainEnabled && isQuestion) {
            explainButton.visibility = View.VISIBLE
            explainButton.isChecked = AppPreferences.isAutoExplanations(context)
        } else {
            explainButton.visibility = View.GONE
        }

        // 3. Update the voiceover icon to match the auto-audio setting.
        updateAudioIcon(AppPreferences.isAutoVoiceovers(context))
    }

    override fun onPageTreeChanged() {
        // Uses the callback's page instead of currentPage and does not store it, so currentPage
        // keeps its older value until onResult or bind.
        updateForPage(callback!!.getCurrentPage()!!)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_action_flag -> {
                callback!!.onActionSelected(R.id.button_action_flag)
            }
            R.id.button_action_explain -> {
                callback!!.onActionSelected(R.id.button_action_explain)
            }
            R.id.button_action_review -> {
                callback!!.onActionSelected(R.id.button_action_review)
            }
            R.id.button_action_help -> {
                callback!!.onActionSelected(R.id.button_action_help)
            }
            // For example, with auto-audio on, the icon changes to the manual one and the toast
            // reads "Auto-audio is off. Tap the audio icon to switch on." The preference is then
            // saved as off before the callback is told.
            R.id.button_action_voiceover -> {
                // toggle auto-audio
                var wasOnAuto = AppPreferences.isAutoVoiceovers(context)

                // update the question icon immediately and toast at the same time
                updateAudioIcon(wasOnAuto.not())

                var wasOnHuman = !wasOnAuto
                var texthuman = if (wasOnHuman) "on" else "off"
                var textauto = if (wasOnAuto) "on" else "off"
                Toast.makeText(
                    context, "Auto-audio is $texthuman.\nTap the audio icon to switch $textauto.",
                    Toast.LENGTH_LONG
                ).show()
                AppPreferences.setAutoVoiceovers(context, wasOnAuto.not())
                callback!!.onActionSelected(R.id.button_action_voiceover)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unbind()
    }

    /**
     * Runs once the inflated children exist. bind and updateForPage depend on this, because they
     * read the lateinit button fields set here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        val autoAudio = AppPreferences.isAutoVoiceovers(context)

        flagButton = findViewById(R.id.button_action_flag)
        reviewView = findViewById(R.id.button_action_review)
        voiceoverButton = findViewById(R.id.button_action_voiceover)
        explainButton = findViewById(R.id.button_action_explain)
        helpView = findViewById(R.id.button_action_help)

        voiceoverButton.setOnClickListener(this)
        updateAudioIcon(autoAudio)
        reviewView.setOnClickListener(this)
        helpView?.setOnClickListener(this)
    }

    /**
     * Inflates in the constructor, so the buttons already exist when onFinishInflate looks them
     * up.
     */
    init {
        initLayout()
    }
}
