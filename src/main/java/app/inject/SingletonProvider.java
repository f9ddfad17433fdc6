/*
 * Wraps a provider so its value is created once and then cached, using double-checked locking on
 * volatile fields. The first get calls the delegate under the lock, stores the result and drops
 * the delegate. Later calls return the cached object without taking the lock. Wrapping an existing
 * SingletonProvider returns it unchanged.
 */
package app.inject;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SingletonProvider<T> implements Provider<T> {
    /**
     * Sentinel meaning "not yet created", so a null from the delegate still counts as created and
     * is cached.
     */
    private static final Object UNSET = new Object();
    private volatile Object instance = UNSET;
    private volatile Provider<T> delegate;

    private SingletonProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        Preconditions.checkNotNull(delegate);
        if (delegate instanceof SingletonProvider) {
            return delegate;
        }
        return new SingletonProvider<>(delegate);
    }

    public static Object checkRecursive(Object expected, Object actual) {
        // A value already stored by a reentrant call must match the new result, or the call fails.
        if (expected != UNSET && expected != actual) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + expected + " & " + actual + ". This is likely due to a circular dependency.");
        }
        return actual;
    }

    @Override
    public T get() {
        Object result = this.instance;
        if (result == UNSET) {
            synchronized (this) {
                result = this.instance;
                if (result == UNSET) {
                    result = this.delegate.get();
                    this.instance = checkRecursive(this.instance, result);
                    // The delegate is released once the instance exists, and it is never called
                    // again.
                    this.delegate = null;
                }
            }
        }
        return (T) result;
    }
}
