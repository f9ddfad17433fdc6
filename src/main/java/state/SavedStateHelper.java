/*
 * Forwards save and restore to whatever listener StateRegistry holds at the time of each call.
 */
package state;

import android.os.Bundle;

/** Saves and restores a component's state through the registered StateListener. */
public final class SavedStateHelper {
    private SavedStateHelper() {
    }

    public static void save(Object component, Bundle bundle) {
        StateListener listener = StateRegistry.get();
        // With no listener registered, the call does nothing, so calls made before registration
        // are silently skipped.
        if (listener != null) {
            listener.save(component, bundle);
        }
    }

    public static void restore(Object component, Bundle bundle) {
        StateListener listener = StateRegistry.get();
        if (listener != null) {
            listener.restore(component, bundle);
        }
    }

    /** Nothing is held per component, so there is nothing to release. */
    public static void release(Object component) {
    }
}
