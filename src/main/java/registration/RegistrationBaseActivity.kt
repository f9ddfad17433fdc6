/*
 * Records in preferences that the user declined or postponed registration, then passes control to
 * the subclass's completion step.
 */
package registration

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the registration screen: the subclass names the preferences, stores the email and
 * says where to go once registration is done or declined.
 */
abstract class RegistrationBaseActivity : AppCompatActivity() {

    abstract fun getPreferences(): SharedPreferences

    protected abstract fun onWorkRequestCompleted()

    protected abstract fun addEmailIdToPrefs(editor: SharedPreferences.Editor, emailId: String?)

    /**
     * A new PromptPreferences over getPreferences() is built on each access, so nothing is cached
     * between calls.
     */
    private val promptPreferences: PromptPreferences
        get() = object : PromptPreferences(getPreferences()) {}

    open fun onRegisterNoThanksClicked() {
        promptPreferences.setDoNotShowAgain(true)
        onWorkRequestCompleted()
    }

    open fun onRegisterRemindMeLaterClicked() {
        // Stored as epoch milliseconds from the system clock.
        promptPreferences.setRemindLaterTimestamp(System.currentTimeMillis())
        onWorkRequestCompleted()
    }
}
