/*
 * Builds the feedback payload and the sender fields from a Submission; a null submission gives
 * empty values, never null.
 */
package feedback

import android.content.Context

/**
 * Sends the feedback text with the name and email the user typed into the form.
 */
class FeedbackTask(context: Context) : FeedbackSendTask<FeedbackTask.Submission>(context, false, "Feedback") {

    class Submission(val name: String, val email: String, val text: String)

    override fun buildPayload(formData: String?, params: Submission?): String {
        val feedback = "Feedback=${params?.text ?: ""}"
        /**
         * Example: form data "a=1" and text "hi" give "a=1&Feedback=hi"; null form data gives only
         * "Feedback=hi".
         */
        return if (formData == null) feedback else "$formData&$feedback"
    }

    override fun getEmail(context: Context?, params: Submission?): String? = params?.email ?: ""

    override fun getCustomerName(context: Context?, params: Submission?): String? = params?.name ?: ""
}
