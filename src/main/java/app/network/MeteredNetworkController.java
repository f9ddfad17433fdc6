/*
 * Decides whether work that asks for a metered network has to wait, reading the network state
 * tracker from WorkManager's Trackers. hasConstraint picks specs whose required network type is
 * METERED, and isConstrained returns true while the current state does not satisfy that need.
 */
package app.network;

import android.content.Context;
import android.os.Build;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.controllers.ConstraintController;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.constraints.NetworkState;

import androidx.work.impl.constraints.trackers.Trackers;

import androidx.work.NetworkType;
import androidx.work.Logger;

public class MeteredNetworkController extends ConstraintController<NetworkState> {
    private static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public MeteredNetworkController(Context context, TaskExecutor taskExecutor) {
        super(new Trackers(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    public boolean isConstrained(NetworkState networkState) {
        // Before API 26 the metered flag is not checked, so any connected network, metered or not,
        // lets the work run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger.get().debug(TAG,
                    "Metered network constraint is not supported before API 26, "
                            + "only checking for connected state.");
            return !networkState.isConnected();
        }

        // Blocked when disconnected or when the connection is unmetered; for example a connected
        // Wi-Fi state that reports not metered still returns true.
        return !networkState.isConnected() || !networkState.isMetered();
    }
}
