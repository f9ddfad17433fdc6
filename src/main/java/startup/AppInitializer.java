/*
 * Runs library start-up once per process, given the Application.
 */
package startup;

import android.app.Application;

import com.jakewharton.threetenabp.AndroidThreeTen;

import timber.log.Timber;

/** One-time library set-up at app start: ThreeTen time zones and debug logging. */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize(Application application) {
        AndroidThreeTen.init(application);
        // Skips planting when a tree already exists, so a second call does not log each line
        // twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }
}
