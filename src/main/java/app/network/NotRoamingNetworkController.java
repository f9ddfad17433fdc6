/*
 * Decides whether work that asks for a non-roaming network has to wait, reading the network state
 * tracker from WorkManager's Trackers. hasConstraint picks specs whose required network type is
 * NOT_ROAMING, and isConstrained returns true while the current state does not satisfy that need.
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

public class NotRoamingNetworkController extends ConstraintController<NetworkState> {
    private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NotRoamingNetworkController(Context context, TaskExecutor taskExecutor) {
        super(new Trackers(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean isConstrained(NetworkState networkState) {
        // Before API 24 roaming is not checked, so any connected network, roaming or not, lets the
        // work run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Logger.get().debug(TAG,
                    "Not-roaming network constraint is not supported before API 24, "
                            + "only checking for connected state.");
            return !networkState.isConnected();
        }

        // Blocked when disconnected or when the state reports roaming; only a connected,
        // non-roaming network unblocks the work.
        return !networkState.isConnected() || !networkState.isNotRoaming();
    }
}
