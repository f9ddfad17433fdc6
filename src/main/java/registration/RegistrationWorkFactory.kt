/*
 * Turns registration data into WorkManager input and builds one-time requests for a
 * RegistrationWebApiWorker subclass. Both request builders require a connected network and add the
 * same tag. The key names set here are the ones under which the worker receives each value.
 */
package registration

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import uk.co.dalsanor.learn2.registration.RegistrationWebApiWorker

internal fun createCttWorkData(userData: CttRegistrationData): Data {
    // Data holds only primitives, strings and their arrays, so payModel is stored as its label and
    // testDate as text.
    val params = mapOf<String, Any?>(
            "name" to userData.name,
            "email" to userData.email,
            "mailing" to userData.isMailing,
            "mailing3rdParty" to userData.isMailing3rdParty,
            "type" to userData.type,
            "iapCarBike" to userData.isIapCarBike,
            "iapAdi" to userData.isIapAdi,
            "iapLgvPcv" to userData.isIapLgvPcv,
            "iapHazard" to userData.isIapHazard,
            "testDate" to userData.testDate.toString(),
            "paidSubscriptionActive" to userData.isPaidSubscriptionActive,
            "payModel" to userData.payModel.label
    )
    // putAll throws IllegalArgumentException for any value type that Data cannot hold.
    return Data.Builder().putAll(params).build()
}

internal fun createCttWorkRequest(
        userData: CttRegistrationData,
        workerClass: Class<out RegistrationWebApiWorker<*>>
): OneTimeWorkRequest {
    val userInputData = createCttWorkData(userData)
    // The work waits until a network connection is available. The tag lets all registration jobs
    // be looked up or cancelled together.
    return OneTimeWorkRequest.Builder(workerClass)
            .setInputData(userInputData)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag("registration_web")
            .build()
}

internal fun createL2WorkRequest(
        userData: L2RegistrationData,
        workerClass: Class<out RegistrationWebApiWorker<*>>
): OneTimeWorkRequest {
    // Uses the same key names as the CTT map for the shared fields; age may be null.
    val params = mapOf<String, Any?>(
            "name" to userData.name,
            "email" to userData.email,
            "gender" to userData.gender,
            "age" to userData.age,
            "mailing" to userData.isMailing,
            "mailing3rdParty" to userData.isMailing3rdParty,
            "type" to userData.type
    )
    val userInputData = Data.Builder().putAll(params).build()
    // Built with the same constraint and tag as createCttWorkRequest, so both kinds of job are
    // handled alike.
    return OneTimeWorkRequest.Builder(workerClass)
            .setInputData(userInputData)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag("registration_web")
            .build()
}
