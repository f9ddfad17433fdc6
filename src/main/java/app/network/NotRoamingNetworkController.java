package app.network;

import android.content.Context;
import android.os.Build;

import executor.TaskExecutor;

import model.WorkSpec;

import state.NetworkState;

import trackers.Trackers;

import work.NetworkType;
import work.WorkLogger;

public class NotRoamingNetworkController extends NetworkController<NetworkState> {
    private static final String TAG = WorkLogger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NotRoamingNetworkController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isConstraintMet(NetworkState networkState) {
        // Below API 24 roaming is not checked, so only a missing connection gives true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            WorkLogger.get().debug(TAG,
                    "Not-roaming network constraint is not supported before API 24, "
                            + "only checking for connected state.");
            return !networkState.isConnected();
        }

        // From API 24, true when offline or while roaming.
        return !networkState.isConnected() || !networkState.isNotRoaming();
    }
}
