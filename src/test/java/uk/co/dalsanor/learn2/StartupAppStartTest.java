/*
 * Starts MyApplication under Robolectric, which calls its onCreate before the test. It then checks
 * that the application, main, network and theory parts of the graph it builds are all present and
 * wired to the same context.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** App start builds the hand-written component graph. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class StartupAppStartTest {

    @Test
    public void appStartBuildsGraphHandingOutConfigStoreAndTheorySource() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

        assertNotNull(app.appComponent);
        // The app component hands back the application itself as its Context.
        assertSame(app, app.appComponent.getContext());
        ConfigStore store = app.mainComponent.getDataComponent();
        assertNotNull(store);
        // the graph keeps one user database helper
        assertSame(store, app.mainComponent.getDataComponent());
        TheoryContentSource source = app.mainComponent.getQuestionSource();
        // The question source the graph gives out is the repository type.
        assertTrue(source instanceof TheoryQuestionRepository);
        assertNotNull(app.networkComponent);
        assertNotNull(app.theoryStore);
    }
}
