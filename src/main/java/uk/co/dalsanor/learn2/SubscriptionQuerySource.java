/*
 * Produces the FROM-clause sources for progress and session queries, narrowed to one subscription
 * when the beta flag is on. The subscription id is fixed at construction.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;

public class SubscriptionQuerySource implements QuerySource {
    private final long subscriptionId;

    public SubscriptionQuerySource(Context context) {
        // Read from preferences once, so a later change of subscription needs a new instance.
        subscriptionId = AppPreferences.getCurrentSubscriptionId(context);
    }

    public SubscriptionQuerySource(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    @Override
    public String getProgressQuery() {
        String query = "question_progress";
        if (FeatureFlags.isBetaEnabled())
            query = "(SELECT * FROM question_progress WHERE subscription_id=" + subscriptionId + ")";
        return query;
    }

    @Override
    public String getSessionsQuery() {
        String query = "sessions";
        if (FeatureFlags.isBetaEnabled())
            query = "(SELECT * FROM sessions WHERE subscription_id=" + subscriptionId + ")";
        return query;
    }
}
