/*
 * Fills both the Presenter and SubscriptionRepository roles with neutral values. It returns an
 * empty tag, an empty subscription list, a null last error, −1 as the current id and an empty
 * manage URL. Its add, set, clear, release and logout methods do nothing.
 */
package uk.co.dalsanor.learn2

import app.nav.Presenter
import app.nav.Subscription

class StubSubscriptionSource : Presenter, app.nav.SubscriptionRepository {
    override fun getTag(): String { return ""; }
    override fun getSubscriptions(): List<Subscription> = emptyList()
    override fun getRetryDelay(): Long = TODO("not implemented")
    override fun getLastError(): Exception? = null
    override fun addSubscription(subscription: Subscription) { }
    override fun clear() { }
    override fun release() { }
    override fun getCurrentId(): Long = -1L
    override fun setSubscription(subscription: Subscription) { }
    override fun getManageUrl(): String = ""
    override fun logout() { }
}
