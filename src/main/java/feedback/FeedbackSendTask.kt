/*
 * Sends a feedback form to a server page from a background thread. doInBackground builds a
 * query-style string from buildFormData (today's date, user and device fields), lets the
 * subclass's buildPayload extend it, splits it on '&' into form fields and posts them to baseUrl
 * plus relativePage with OkHttp. Network failures are only logged, and the URL is returned in
 * every case that completes. The context is held weakly, so once it is gone, buildFormData yields
 * null and buildPayload receives null.
 */
package feedback

import android.content.Context
import android.os.AsyncTask
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale
import logging.Logger
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import uk.co.dalsanor.learn2.AppPreferences
import uk.co.dalsanor.learn2.DeviceInfo

/**
 * Posts the user's details and device information, extended by a payload built by the subclass,
 * as form data to a page of the feedback server.
 */
abstract class FeedbackSendTask<Params> @JvmOverloads constructor(
    context: Context,
    private val requiresConnection: Boolean,
    private val relativePage: String,
    private val baseUrl: String = defaultBaseUrl,
) : AsyncTask<Params, Void?, String?>() {
    /**
     * The constructor's default argument reads defaultBaseUrl when the task is built, so
     * reassigning it affects only tasks created afterwards.
     */
    companion object {
        /** The feedback server's base URL (ends with '/'); the tasks built without one read it. */
        @JvmField
        var defaultBaseUrl = "https://www.feedback-server.example/TODTT/Feedback/"
    }

    @JvmField
    protected val contextRef: WeakReference<Context> = WeakReference(context)

    override fun doInBackground(vararg params: Params): String {
        // Only the first parameter is used; with none, null is passed to the form and payload
        // builders.
        val args = if (params.isNotEmpty()) params[0] else null
        val url = getUrl()
        var unsplitPart: String = ""
        var unsplitName: String = ""

        val formData = buildPayload(buildFormData(args), args)
        val bodyBuilder = FormBody.Builder()
        val parts = Regex("&").split(formData, 0)
        // A part without '=' continues the value of the part before it, so that value is held back until then
        parts.forEachIndexed { index, it ->
            val splitIndex: Int = it.indexOf("=")
            // A value that itself contains '&' arrives as several parts, and parts without '=' are
            // joined back onto it: for "a=x&y&b=z", "a" is held with "x", then "y" completes it as
            // ("a", "x&y"), and "b=z" is added on its own.
            if (splitIndex > 0) {
                var name: String = it.substring(0, splitIndex)
                if (unsplitPart.isNotEmpty()) {
                    name = unsplitPart + name
                    unsplitPart = ""
                }
                val value: String = it.substring(splitIndex + 1)
                val nextIndex: Int = index + 1
                if (nextIndex < parts.size && !parts[nextIndex].contains("=")) {
                    unsplitPart = value
                    unsplitName = name
                } else {
                    bodyBuilder.add(name, value)
                }
            } else if (index + 1 < parts.size && !parts[index + 1].contains("=")) {
                // Another continuation follows, so the value is held back a little longer.
                unsplitPart = unsplitPart + "&" + it
            } else {
                bodyBuilder.add(unsplitName, unsplitPart + "&" + it)
                unsplitName = ""
                unsplitPart = ""
            }
        }

        val request = Request.Builder()
            .url(url)
            .post(bodyBuilder.build())
            .build()

        val okHttpClient = OkHttpClient.Builder().build()

        // Only IOException is caught; the response is closed by use.
        try {
            okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) Logger.log(response.message)
            }
        } catch (e: IOException) {
            Logger.logException(e, "Couldn't send rating")
        }
        return url
    }

    fun buildFormData(params: Params?): String? {
        val context = contextRef.get() ?: return null
        val customerName = getCustomerName(context, params)
        val deviceInfoEmail = getEmail(context, params)
        // Calendar months are zero-based, hence the +1 below.
        val calendar = Calendar.getInstance(Locale.US)
        val day = calendar[Calendar.DAY_OF_MONTH].toString()
        val month = (calendar[Calendar.MONTH] + 1).toString()
        val year = calendar[Calendar.YEAR].toString()

        // The values are inserted unencoded; FormBody.Builder.add encodes each name and value when
        // the body is built.
        return "day=$day&month=$month&year=$year&CustomerName=$customerName&" +
                "Email=$deviceInfoEmail&OS=${DeviceInfo.getOsName()}&App=${AppInfo.getName(context)}" +
                "&AppVer=${DeviceInfo.getAppVersion()}&DeviceName=${DeviceInfo.getModel()}" +
                "&OSVer=${DeviceInfo.getOsVersion()}"
    }

    fun getUrl(): String {
        return baseUrl + relativePage
    }

    /**
     * formData is null when the context has been released.
     */
    protected abstract fun buildPayload(formData: String?, params: Params?): String
    /**
     * When a connection is required and in-app tracking is off, an empty string is sent instead of
     * the stored e-mail.
     */
    open fun getEmail(context: Context?, params: Params?): String? {
        return if (requiresConnection && !AppPreferences.isInAppTracking(context)) "" else AppPreferences.getUserEmail(
            context
        )
    }

    /**
     * The same rule as getEmail applies, but here a null context throws.
     */
    open fun getCustomerName(context: Context?, params: Params?): String? {
        return if (requiresConnection && !AppPreferences.isInAppTracking(context)) "" else AppPreferences.getRegistrationName(
            context!!
        )
    }
}
