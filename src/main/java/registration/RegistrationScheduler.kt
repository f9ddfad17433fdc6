/*
 * Chooses a work request builder by the runtime type of the user data and enqueues the result with
 * WorkManager.
 */
package registration

import android.content.Context
import androidx.work.WorkManager
import uk.co.dalsanor.learn2.registration.RegistrationWebApiWorker

/**
 * Schedules registration of a new user via a background job.
 */
class RegistrationScheduler {

    fun schedule(
            context: Context,
            userData: RegistrationUserData,
            workerClass: Class<out RegistrationWebApiWorker<*>>
    ) {
        // Only the two concrete data types are supported. Any other implementation throws before
        // anything is enqueued.
        val work = when (userData) {
            is CttRegistrationData -> {
                createCttWorkRequest(userData, workerClass)
            }
            is L2RegistrationData -> {
                createL2WorkRequest(userData, workerClass)
            }
            else -> {
                throw IllegalArgumentException("$userData unsupported")
            }
        }
        // WorkManager keeps enqueued work across process restarts and runs it once its constraints
        // are met.
        WorkManager.getInstance(context).enqueue(work)
    }
}
