/*
 * Reads the label that the package manager gives for the app's own application info, as a String.
 */
package feedback

import android.content.Context

/**
 * The application's name as the feedback server receives it.
 */
object AppInfo {
    @JvmStatic
    fun getName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
