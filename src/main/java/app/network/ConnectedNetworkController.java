/*
 * Decides whether work that needs a connected network has to wait, using the network state tracker
 * from WorkManager's Trackers. hasConstraint picks the work specs whose required network type is
 * CONNECTED, and isConstrained reports true, meaning blocked, for each network state that fails
 * the check.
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

public class ConnectedNetworkController extends ConstraintController<NetworkState> {

    public ConnectedNetworkController(Context context, TaskExecutor backgroundExecutor) {
        super(new Trackers(context, backgroundExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    public boolean isConstrained(NetworkState networkState) {
        // On API 26 and above a connected but unvalidated network still blocks the work; older
        // releases only check that a connection exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return !networkState.isConnected() || !networkState.isValidated();
        } else {
            return !networkState.isConnected();
        }
    }
}
