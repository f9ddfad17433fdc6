/*
 * Contract between a question session and the interstitial-ad code. It covers ad readiness
 * queries, shown and closed callbacks, a connectivity stream, and the Instant the session began.
 */
package ads;

import network.ConnectivityState;
import org.threeten.bp.Instant;
import reactive.EventStream;

/**
 * A question session as seen by the interstitial-ad code: whether an ad can be shown at its end, when
 * one was shown or closed, the connection it can load over, and when the session started.
 */
public interface SessionTracker {

    boolean isAdReady();

    boolean isAdLoaded();

    void onAdShown();

    void onAdClosed();

    EventStream<ConnectivityState> connectivityChanges();

    Instant getSessionStartDate();
}
