/*
 * A WorkManager job that asks the subclass for registration data and sends it through
 * registrationApi. A successful send yields success, and an IOException asks WorkManager to retry
 * later.
 */
package uk.co.dalsanor.learn2.registration

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import registration.RegistrationSender
import registration.RegistrationUserData
import timber.log.Timber
import java.io.IOException

abstract class RegistrationWebApiWorker<D : RegistrationUserData?>(
    context: Context, workerParams: WorkerParameters
) : Worker(context, workerParams) {

    abstract val registrationApi: RegistrationSender

    protected abstract fun buildRequest(): D

    override fun doWork(): Result {
        val registrationData = buildRequest()
        return try {
            // The !! throws NullPointerException when buildRequest returns null, which D allows.
            // That exception is not an IOException, so it is not caught here.
            registrationApi.send(registrationData!!)
            Result.success()
        } catch (e: IOException) {
            Timber.w(e, "Problem registering due to IO. Retrying.")
            Result.retry()
        }
    }
}
