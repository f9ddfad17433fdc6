package app.network;

import android.content.Context;
import android.os.Build;

import executor.TaskExecutor;

import model.WorkSpec;

import state.NetworkState;

import trackers.Trackers;

import work.NetworkType;

public class UnmeteredNetworkController extends NetworkController<NetworkState> {

    public UnmeteredNetworkController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesConstraint(WorkSpec workSpec) {
        // TEMPORARILY_UNMETERED matches only from API 30. On older releases such specs are not
        // handled here.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && workSpec.constraints.getRequiredNetworkType() == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override
    boolean isConstraintMet(NetworkState networkState) {
        // True when offline or when the network is metered.
        return !networkState.isConnected() || networkState.isMetered();
    }
}
