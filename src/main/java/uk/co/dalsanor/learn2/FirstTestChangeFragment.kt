/*
 * Shows a non-cancelable hard-warning dialog with two buttons, one that opens an upsell web page
 * and one that closes the dialog and releases the splash flow. The theme is chosen in onCreate and
 * the view is built in onCreateView, where a feature flag decides whether the custom layout is
 * used at all. Closing goes through the splash fragment found by its "splash_fragment" tag, so the
 * dialog expects to be hosted by SplashActivity.
 */
package uk.co.dalsanor.learn2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.prometric.odtt.R

class FirstTestChangeFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps cannot close it, so button_2 is the only way out.
        isCancelable = false
        // The light dialog theme is used only when FeatureFlags.isEnabledByDefault() is true;
        // otherwise the dark AppCompat dialog theme applies.
        setStyle(
            DialogFragment.STYLE_NO_TITLE, if (FeatureFlags.isEnabledByDefault()) {
                R.style.Theme_AppCompat_Light_Dialog
            } else {
                R.style.Theme_AppCompat_Dialog
            }
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Without default access, the base implementation supplies the view, and neither button
        // below is inflated or wired.
        if (!FeatureFlags.isDefaultAccess())
            return super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(
            R.layout.fragment_dialog_test_changing_hard_warning,
            container,
            false
        )

        // dismiss the hard stop and continue
        val dismiss: (View) -> Unit = {
            // this dialog is only shown over the splash screen
            requireActivity() as SplashActivity
            dismissAllowingStateLoss()
            val splashFragment = activity?.supportFragmentManager
                ?.findFragmentByTag("splash_fragment") as? SplashActivity.SplashFragment
            val callback = splashFragment?.licenseCallback as? SplashPresenter
            callback?.consentSubject?.onNext(true)
            dismissAllowingStateLoss()
        }

        // open a web site for more details
        FeatureFlags.isEnabledByDefault()
        // The URL is read once, when the view is built, and captured by the click lambda.
        val upsellUrl = getString(R.string.link_test_is_changing_to_new_app_upsell_cam)
        val openWebPage: (View) -> Unit = {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(upsellUrl)))
        }

        // button_1 fires an ACTION_VIEW intent for the upsell link and leaves the dialog open.
        view.findViewById<Button>(R.id.button_1).apply {
            text = getString(R.string.dialog_button_test_is_changing_hard_upsell)
            setOnClickListener(openWebPage)
        }

        // button_2 runs the dismiss lambda, which casts the host to SplashActivity and pushes true
        // onto consentSubject of the splash fragment's licenseCallback when it is a
        // SplashPresenter.
        view.findViewById<Button>(R.id.button_2).apply {
            text = getString(R.string.help_close)
            setOnClickListener(dismiss)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
