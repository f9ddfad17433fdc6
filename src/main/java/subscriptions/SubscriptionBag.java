/*
 * Collects Disposables in a CompositeDisposable so that one call ends them all.
 */
package subscriptions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The Rx subscriptions a screen holds, disposed together when it stops.
 */
public class SubscriptionBag {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void clear() {
        // Disposes the held subscriptions but leaves the bag usable for later add calls.
        disposables.clear();
    }
}
