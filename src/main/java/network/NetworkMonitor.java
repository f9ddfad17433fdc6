/*
 * Each online check is handed to NetworkUtils.isOnline.
 */
package network;

import android.content.Context;

import connectivity.NetworkUtils;

/**
 * Answers whether the device is online now (the network component hands it out).
 */
public class NetworkMonitor {
    private final Context context;

    public NetworkMonitor(Context context) {
        // Keeps the application context so that the monitor does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public boolean isConnected() {
        return NetworkUtils.isOnline(context);
    }
}
