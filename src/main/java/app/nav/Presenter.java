/*
 * A subscription source exposing a tag, the subscriptions, a retry delay and the last error, plus
 * add, clear and release. The defaults make stop do nothing, currentUser return null and
 * currentSessionId return -1.
 */
package app.nav;

import java.util.List;

/**
 * Source of the user's subscriptions (StubSubscriptionSource reports none).
 */
public interface Presenter {
    String getTag();

    List<Subscription> getSubscriptions();

    long getRetryDelay();

    Exception getLastError();

    void addSubscription(Subscription subscription);

    void clear();

    void release();

    /** The remote reporter's side (remote./presentation./session.Presenter are this interface); none by default. */
    default void stop() {
    }

    default Object currentUser() {
        return null;
    }

    default long currentSessionId() {
        return -1L;
    }
}
