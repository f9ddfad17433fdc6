/*
 * Appends Rating=n to the form data, and a null rating sends 0, so rating 4 after "a=1" gives
 * "a=1&Rating=4".
 */
package feedback

import android.content.Context

/**
 * Sends the star rating the user chose.
 */
class RatingTask(context: Context) : FeedbackSendTask<Int>(context, true, "Rating") {
    override fun buildPayload(formData: String?, params: Int?): String {
        val rating = "Rating=${params ?: 0}"
        return if (formData == null) rating else "$formData&$rating"
    }
}
