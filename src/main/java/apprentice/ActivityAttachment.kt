/*
 * Lifecycle contract for objects bound to an Activity: attach, detach, release.
 */
package apprentice

import android.app.Activity

interface ActivityAttachment {

    fun attach(activity: Activity)
    fun detach()

    fun release()
}
