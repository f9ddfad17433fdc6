/*
 * Builds a non-cancellable, untitled dialog about the test changing, with two action buttons, a
 * refund link and a don't-show-again checkbox. onCreate picks the theme. onCreateView uses
 * FeatureFlags.isDefaultAccess() to choose one of two setups, each setting the message, which of
 * button_1 and button_2 opens a web link and which continues, and their captions. The continue
 * path dismisses the dialog and, when the splash fragment's license callback is a SplashPresenter,
 * sends true to its consentSubject. The checkbox stores its state in AppPreferences.
 */
package uk.co.dalsanor.learn2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.prometric.odtt.R
import uk.co.dalsanor.learn2.SplashActivity.SplashFragment

class TestChangingDialogFragment() : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps cannot close the dialog, so the user has to leave through
        // one of its buttons.
        isCancelable = false
        // Uses the light dialog theme when the flag is on and the dark AppCompat dialog theme
        // otherwise.
        val theme = if (FeatureFlags.isEnabledByDefault())
            R.style.Theme_AppCompat_Light_Dialog
        else
            R.style.Theme_AppCompat_Dialog
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout to use as dialog or embedded fragment
        val view = inflater.inflate(R.layout.fragment_dialog_test_changing_soft_warning, container, false)

        org.threeten.bp.LocalDate.of(2024, 7, 1)
        val replacementDate = "1st July 2024"
        // The splash fragment is found by the tag "splash_fragment"; if it is missing or its
        // license callback is not a SplashPresenter, the handler only dismisses.
        val continueHandler = { _: View ->
            val splash = requireActivity() as SplashActivity
            dismissAllowingStateLoss()
            val splashFragment = activity?.supportFragmentManager
                ?.findFragmentByTag("splash_fragment") as? SplashFragment
            val licenseCallback = splashFragment?.licenseCallback
            if (licenseCallback is SplashPresenter) {
                licenseCallback.consentSubject?.onNext(true)
            }
            dismissAllowingStateLoss()
        }
        // These are declared without values, so each branch below must assign all seven exactly
        // once, and the compiler checks that.
        val refundUrl: String
        val openLinkHandler: (View) -> Unit
        val messageId: Int
        val positiveButtonId: Int
        val negativeButtonId: Int
        val positiveButtonTextId: Int
        val negativeButtonTextId: Int
        if (FeatureFlags.isDefaultAccess()) {
            refundUrl = getString(R.string.link_refund)
            FeatureFlags.isEnabledByDefault()
            val homeUrl = getString(R.string.link_test_is_changing_to_new_app_cam)
            openLinkHandler = { _: View ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(homeUrl))
                startActivity(intent)
            }
            messageId = R.string.dialog_message_test_is_changing_before
            // Here button_1 opens the new-app link and button_2 continues; the other branch swaps
            // both the ids and the captions.
            positiveButtonId = R.id.button_1
            negativeButtonId = R.id.button_2
            positiveButtonTextId = R.string.dialog_button_test_is_changing_after
            negativeButtonTextId = R.string.dialog_button_test_is_changing_before
        } else {
            refundUrl = getString(R.string.link_refund)
            FeatureFlags.isEnabledByDefault()
            val downloadUrl = getString(R.string.link_test_is_changing_to_old_app_cam)
            openLinkHandler = { _: View ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
                startActivity(intent)
            }
            messageId = R.string.dialog_message_test_is_changing_after
            positiveButtonId = R.id.button_2
            negativeButtonId = R.id.button_1
            positiveButtonTextId = R.string.dialog_button_test_is_changing_before
            negativeButtonTextId = R.string.dialog_button_test_is_changing_after
        }
        view.findViewById<TextView>(R.id.dialog_subtitle_test_is_changing).also {
            // The replacement date text is the format argument, and the filled string is rendered
            // as HTML.
            it.text = requireContext().formatStringResource(messageId, replacementDate)
        }

        // The span covers the whole text, so a tap anywhere on it opens the refund link; the
        // LinkMovementMethod set below is what routes taps to the span.
        val refundButtonText = SpannableString("How to request refund")
        refundButtonText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(refundUrl)))
            }
        }, 0, refundButtonText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.findViewById<TextView>(R.id.button_refund).also {
            it.text = refundButtonText
            it.movementMethod = LinkMovementMethod.getInstance()
        }

        view.findViewById<Button>(positiveButtonId).also {
            it.text = getString(positiveButtonTextId, replacementDate)
            it.setOnClickListener(openLinkHandler)
        }
        view.findViewById<Button>(negativeButtonId).also {
            it.text = getString(negativeButtonTextId, replacementDate)
            it.setOnClickListener(continueHandler)
        }
        view.findViewById<CheckBox>(R.id.checkbox_dont_show_again).also {
            // The choice is saved on every toggle rather than on dismissal, so unchecking the box
            // also clears the stored flag.
            it.setOnCheckedChangeListener { _, checked ->
                AppPreferences.setTestIsChangingDontShowAgain(requireContext(), checked)
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
