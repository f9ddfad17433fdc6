/*
 * The default methods cast this to Context, so an implementing class must be a Context such as an
 * activity, or they throw ClassCastException; only onDataConnectionAllowed must be written.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import connectivity.NetworkUtils;
import io.reactivex.Observable;

/**
 * An activity that reports its network state to its fragments (video players, video case studies) and
 * hears when the user allows a data connection for the session. The defaults read the activity's own
 * ConnectivityManager.
 */
public interface ObservingActivity {

    default Observable<Connectivity> observeConnectivity() {
        // Emits connectivity changes for this context; callers own the subscription.
        return ReactiveNetwork.observeNetworkConnectivity((Context) this);
    }

    default boolean isOnline() {
        return NetworkUtils.isOnline((Context) this);
    }

    default boolean isOnMeteredNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ((Context) this).getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager the network counts as not metered.
        return cm != null && cm.isActiveNetworkMetered();
    }

    void onDataConnectionAllowed();
}
