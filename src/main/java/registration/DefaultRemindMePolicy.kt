package registration

import android.content.Context

/**
 * Determines whether to show the reminder to register.
 */

class DefaultRemindMePolicy(private val context: Context): RemindMeLaterBase() {

    /**
     * Always false; the context is not consulted here.
     */
    override fun isValid(): Boolean {
        return false
    }
}
