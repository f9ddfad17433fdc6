/*
 * Writes the registration prompt choices into the given SharedPreferences under fixed keys.
 */
package registration

import android.content.SharedPreferences

abstract class PromptPreferences (private val prefs: SharedPreferences) {

    fun setDoNotShowAgain(value: Boolean) {
        // apply saves in the background and reports no failure.
        prefs.edit().putBoolean("registration_do_not_show_again", value).apply()
    }

    fun setRemindLaterTimestamp(timestampMillis: Long) {
        prefs.edit().putLong("registration_remind_later_timestamp_millis", timestampMillis).apply()
    }
}
