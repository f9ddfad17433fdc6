package app.network;

import android.content.Context;
import android.os.Build;

import executor.TaskExecutor;

import model.WorkSpec;

import state.NetworkState;

import trackers.Trackers;

import work.NetworkType;

public class ConnectedNetworkController extends NetworkController<NetworkState> {

    public ConnectedNetworkController(Context context, TaskExecutor backgroundExecutor) {
        super(Trackers.getInstance(context, backgroundExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    boolean isConstraintMet(NetworkState networkState) {
        // Returns true when offline. From API 26 it also returns true when connected but not
        // validated, while below 26 validation is ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            return !networkState.isConnected() || !networkState.isValidated();
        } else {
            return !networkState.isConnected();
        }
    }
}
