/*
 * Checks isConstrained of three WorkManager network controllers against fixed NetworkState values,
 * where true means the work is held back.
 */
package app.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilNetworkControllerTest {
    /**
     * NetworkState arguments are connected, validated, metered and not-roaming. All three states
     * are not roaming, so only the connection and metering differ between them.
     */
    private final NetworkState offline = new NetworkState(false, false, false, true);
    private final NetworkState unmetered = new NetworkState(true, true, false, true);
    private final NetworkState metered = new NetworkState(true, true, true, true);

    @Test
    public void workIsHeldBackUntilItsNetworkTypeIsThere() {
        Context context = RuntimeEnvironment.getApplication();
        // The controllers need a task executor to be built, but these checks call isConstrained
        // directly.
        WorkManagerTaskExecutor executor = new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor());
        ConnectedNetworkController connected = new ConnectedNetworkController(context, executor);
        assertTrue(connected.isConstrained(offline));
        // Any connected state passes here, metered or not.
        assertFalse(connected.isConstrained(metered));
        MeteredNetworkController meteredOnly = new MeteredNetworkController(context, executor);
        // The metered-only controller holds back an unmetered connection.
        assertTrue(meteredOnly.isConstrained(unmetered));
        assertFalse(meteredOnly.isConstrained(metered));
        UnmeteredNetworkController unmeteredOnly = new UnmeteredNetworkController(context, executor);
        // The unmetered-only controller holds back a metered connection.
        assertTrue(unmeteredOnly.isConstrained(metered));
        assertFalse(unmeteredOnly.isConstrained(unmetered));
    }
}
