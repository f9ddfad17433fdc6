/*
 * Sends a registration end to end through the scheduler, WorkManager and the registration worker
 * to a local form server, then checks the posted fields. The test points the application that
 * WorkManager holds at the server and rebuilds its network component. It fakes a validated
 * internet connection so the connectivity constraint is met. It then polls until the form arrives.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import registration.Gender;
import registration.L2RegistrationData;
import registration.RegistrationScheduler;
import stubs.standin.FormStandInServer;
import uk.co.dalsanor.learn2.registration.RegistrationWebApiWorkerImpl;

/** Registration send: scheduler -> WorkManager (started by the manifest's provider) -> worker -> sender. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRegistrationSendTest {

    /**
     * One server serves every test in the class. It is started before the first test and closed
     * after the last.
     */
    private static FormStandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new FormStandInServer(0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void scheduledRegistrationReachesTheServerAsAForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric does not start manifest providers; start the one that initialises WorkManager, as Android does.
        Robolectric.setupContentProvider(InitializationProvider.class, context.getPackageName() + ".androidx-startup");
        // The worker reads the application WorkManager was started with; point its registerUrl setting here.
        LearnApplicationBase app = (LearnApplicationBase)
                ((WorkManagerImpl) WorkManager.getInstance(context)).getApplicationContext();
        // This sets registerUrl on the application instance WorkManager was initialised with,
        // which can differ from the one a test would otherwise use.
        app.registerUrl = server.url();
        app.networkComponent = app.createNetworkComponent();
        // The device is online on a validated network (WorkManager's CONNECTED constraint checks both).
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);

        // Judging by the expected form below, the FEMALE code arrives as gender "2", the null as
        // an empty age field, true and false as mailing "Yes" and mailing3rd "No", and 1 as type
        // "1".
        new RegistrationScheduler().schedule(context,
                new L2RegistrationData("Ann", "ann@example.com", Gender.FEMALE.getCode(), null, true, false, 1),
                RegistrationWebApiWorkerImpl.class);

        FormStandInServer.Form form = null;
        // Up to 100 rounds of draining the main looper, each followed by a 100 ms wait for the
        // form, gives a limit of about ten seconds. WorkManager runs the worker off the main
        // thread, so both steps are needed.
        for (int i = 0; i < 100 && form == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            form = server.await("/reg/registration-app.php", 100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no registration form arrived", form);
        assertEquals("ann@example.com", form.fields.get("email"));
        assertEquals("Ann", form.fields.get("name"));
        assertEquals("1", form.fields.get("type"));
        assertEquals("2", form.fields.get("gender"));
        assertEquals("", form.fields.get("age"));
        assertEquals("Yes", form.fields.get("mailing"));
        assertEquals("No", form.fields.get("mailing3rd"));
        assertEquals("Android", form.fields.get("device"));
    }
}
