/*
 * Adapts the shared registration screen to this app. Preferences come from UserPreferences, and
 * the email is saved under "user_email". When the registration work completes, the activity opens
 * SelectTypeActivity. It also logs an analytics event after the base handling of each decline
 * option.
 */
package uk.co.dalsanor.learn2.registration

import analytics.RegistrationAnalytics
import android.content.Intent
import android.content.SharedPreferences
import registration.RegistrationBaseActivity
import uk.co.dalsanor.learn2.UserPreferences
import uk.co.dalsanor.learn2.selecttype.SelectTypeActivity

class RegistrationActivity : RegistrationBaseActivity() {

    override fun getPreferences(): SharedPreferences {
        return UserPreferences.getPreferences(applicationContext)
    }

    override fun onWorkRequestCompleted() {
        startActivity(Intent(this, SelectTypeActivity::class.java))
    }

    override fun addEmailIdToPrefs(editor: SharedPreferences.Editor, emailId: String?) {
        // Passing null puts null under the key. Per SharedPreferences.Editor, that removes the key
        // instead of storing text.
        editor.putString("user_email", emailId)
    }

    override fun onRegisterNoThanksClicked() {
        // The base behaviour runs first, and then the event name identifies which button was
        // chosen.
        super.onRegisterNoThanksClicked()
        RegistrationAnalytics.logEvent(this, "no_thanks")
    }

    override fun onRegisterRemindMeLaterClicked() {
        super.onRegisterRemindMeLaterClicked()
        RegistrationAnalytics.logEvent(this, "remind_me_later")
    }
}
