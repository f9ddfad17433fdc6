/*
 * Keeps one static listener, and synchronized access lets every thread see the latest one.
 */
package state;

import android.content.Context;

/** Holds the app's one StateListener, registered at app start. */
public final class StateRegistry {
    private static StateListener listener;

    private StateRegistry() {
    }

    public static synchronized void register(Context context, StateListener stateListener) {
        // A later call replaces the earlier listener.
        listener = stateListener;
    }

    static synchronized StateListener get() {
        return listener;
    }
}
