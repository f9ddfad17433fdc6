/*
 * Decides whether work that needs an unmetered network has to wait, reading the network state
 * tracker from WorkManager's Trackers. hasConstraint picks the specs it governs, and isConstrained
 * blocks them on any disconnected or metered network.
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

public class UnmeteredNetworkController extends ConstraintController<NetworkState> {

    public UnmeteredNetworkController(Context context, TaskExecutor taskExecutor) {
        super(new Trackers(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        // TEMPORARILY_UNMETERED is handled here only on API 30 and above; on older releases this
        // controller does not claim such specs.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && workSpec.constraints.getRequiredNetworkType() == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override
    public boolean isConstrained(NetworkState networkState) {
        // No API level check here: a connected network that reports metered always blocks.
        return !networkState.isConnected() || networkState.isMetered();
    }
}
