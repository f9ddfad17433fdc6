/*
 * Lists subscriptions, tracks the current one by id, sets or clears it, supplies a management URL,
 * and logs out.
 */
package app.nav;

import java.util.List;

/**
 * The user's subscriptions and the current choice (subscription apps only).
 */
public interface SubscriptionRepository {
    List<Subscription> getSubscriptions();

    long getCurrentId();

    void setSubscription(Subscription subscription);

    void clear();

    String getManageUrl();

    void logout();
}
