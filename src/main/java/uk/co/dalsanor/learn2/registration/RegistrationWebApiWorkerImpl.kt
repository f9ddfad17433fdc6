package uk.co.dalsanor.learn2.registration

import android.content.Context
import androidx.work.WorkerParameters
import registration.AgeRange
import registration.Gender
import registration.L2RegistrationData
import registration.RegistrationSender
import uk.co.dalsanor.learn2.LearnApplicationBase

class RegistrationWebApiWorkerImpl(context: Context, workerParams: WorkerParameters) :
    RegistrationWebApiWorker<L2RegistrationData?>(context, workerParams) {
    /**
     * Resolved on every access, and only works when the application object is a LearnApplicationBase.
     * Otherwise the cast throws.
     */
    override val registrationApi: RegistrationSender
        get() = (applicationContext as LearnApplicationBase).networkComponent.apiService

    override fun buildRequest(): L2RegistrationData {
        // The key map is needed because getInt alone cannot tell a missing key from one holding
        // the default.
        val provided = inputData.keyValueMap
        val name = inputData.getString("name")
        val emailId = inputData.getString("email")
        // A missing gender falls back to the RATHER_NOT_SAY code.
        val gender = inputData.getInt("gender", Gender.RATHER_NOT_SAY.code)
        // A missing age means "rather not say"; Int.MIN_VALUE marks an age that was given as null
        val age: Int?
        age = if (!provided.containsKey("age")) {
            AgeRange.RATHER_NOT_SAY.code
        } else {
            // With the key present, a stored 3 gives age 3. A value that getInt cannot read as an
            // int yields the sentinel, which becomes null.
            val ageInt: Int = inputData.getInt("age", Int.MIN_VALUE)
            if (ageInt == Int.MIN_VALUE) {
                null
            } else {
                ageInt
            }
        }
        val mailing = inputData.getBoolean("mailing", false)
        val mailingThirdParty =
            inputData.getBoolean("mailing3rdParty", false)
        // A missing type becomes 0, and missing mailing flags become false.
        val type = inputData.getInt("type", 0)
        // A missing email is sent as an empty string, while a missing name stays null.
        return L2RegistrationData(
            /* userName = */ name,
            /* emailId = */ emailId ?: "",
            /* gender = */ gender,
            /* age = */ age,
            /* mailingList = */ mailing,
            /* mailingListUsingThirdParty = */ mailingThirdParty,
            /* usersProfileType = */ type,
        )
    }
}
