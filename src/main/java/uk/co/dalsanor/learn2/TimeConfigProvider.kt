/*
 * Reports extra-time availability only when enabled and the stored preference is set.
 */
package uk.co.dalsanor.learn2

import android.content.Context

class TimeConfigProvider(context: Context, private val enabled: Boolean) : Availability {
    private val appContext = context.applicationContext

    override fun isAvailable(): Boolean {
        // When disabled, the preference is never read, so the result is false whatever the user
        // chose.
        if (!enabled) {
            return false
        }
        return AppPreferences.isAdditionalTime(appContext)
    }
}
