/*
 * The payload is the fixed pair Publish=Yes, added after any form data with an ampersand, or sent
 * alone when there is none.
 */
package feedback

import android.content.Context

/**
 * Records that the user went on to rate the app in the store.
 */
class PublishTask(context: Context) : FeedbackSendTask<Void>(context, true, "Publish") {
    override fun buildPayload(formData: String?, params: Void?): String {
        return if (formData == null) "Publish=Yes" else "$formData&Publish=Yes"
    }
}
