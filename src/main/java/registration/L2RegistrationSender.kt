/*
 * Sends L2RegistrationData as one form-encoded POST. It builds a Retrofit client for the given
 * base url, turns each field into a string, and runs the call synchronously. Null values become
 * empty strings, and booleans become Yes or No through toYesNo.
 */
package registration

import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.IOException
import uk.co.dalsanor.learn2.registration.L2RegistrationRequest

/**
 * Sends L2 registration data to the server.
 */
class L2RegistrationSender(url: String): UrlRegistrationRequest<L2RegistrationData>(url) {

    /**
     * Sent with every request together with productName and productSku.
     */
    val version = "1.32.22"
    val productName = ""
    val productSku = ""

    @Throws(IOException::class)
    override fun send(userData: RegistrationUserData) {
        // Any other RegistrationUserData throws ClassCastException here; after this line userData
        // is smart-cast to L2RegistrationData.
        userData as L2RegistrationData
        val moshi = Moshi.Builder().build()
        // Retrofit requires the base url to end in a slash. The endpoint path starts with a slash,
        // so it replaces any path in the base url.
        val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(MoshiConverterFactory.create(moshi).asLenient())
                .build()
        val service = retrofit.create(RegistrationApi::class.java)
        // For example, a null age becomes an empty string, gender 1 becomes "1", and an isMailing
        // of true becomes "Yes".
        val request = L2RegistrationRequest(
                device = "Android",
                age = userData.age?.toString() ?: "",
                email = userData.email,
                gender = userData.gender.toString(),
                mailing = toYesNo(userData.isMailing),
                mailing3rd = toYesNo(userData.isMailing3rdParty),
                name = userData.name ?: "",
                type = userData.type.toString(),
                productname = productName,
                productsku = productSku,
                version = version
        )
        // execute blocks the calling thread, so this must not run on Android's main thread.
        // Network failures surface as IOException.
        service.register(
                request.age, request.device, request.email, request.gender,
                request.mailing, request.mailing3rd, request.name, request.productname,
                request.productsku, request.type, request.version
        ).execute()
    }
}
