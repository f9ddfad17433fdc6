package uk.co.dalsanor.learn2

import events.Injector
import remote.Presenter

/**
 * Injects QuestionActivity and exposes the event logger and remote data sender to callers.
 */
interface QuestionScreenComponent {
    fun inject(activity: QuestionActivity)
    val eventLogger: Injector
    val remoteDataSender: Presenter
}
