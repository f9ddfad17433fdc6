/*
 * Dependency component contract for the question screen. It injects QuestionActivity and exposes
 * logging, remote sending, subscription and document services.
 */
package uk.co.dalsanor.learn2

import app.nav.Presenter
import apprentice.ActivityAttachment

interface QuestionScreenComponent {
    fun inject(activity: QuestionActivity)
    val eventLogger: ActivityAttachment
    val remoteDataSender: Presenter
    val subscriptionRepository: app.nav.SubscriptionRepository
    fun documentRepository(): app.nav.DocumentRepository
}
