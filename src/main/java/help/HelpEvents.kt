/*
 * Logs, at info level through Timber, the help screen name and the simple class name of the
 * context that showed it.
 */
package help

import android.content.Context
import timber.log.Timber

/**
 * Help analytics: records that a help page was shown. Analytics is not part of this build, so the
 * event only goes to the log.
 */
object HelpEvents {
    @JvmStatic
    fun helpShown(context: Context, screen: String) {
        Timber.i("help shown: %s (%s)", screen, context.javaClass.simpleName)
    }
}
