/*
 * Implementations receive the component itself along with the Bundle to write to or read from.
 */
package state;

import android.os.Bundle;

/** Saves and restores a component's state into a Bundle. */
public interface StateListener {
    void save(Object component, Bundle bundle);

    void restore(Object component, Bundle bundle);
}
