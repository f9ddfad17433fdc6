/*
 * Wraps an RxJava Observable so callers subscribe with a single Consumer callback.
 */
package reactive;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A stream of events of one type, over an RxJava Observable.
 */
public class EventStream<T> {

    private final Observable<T> source;

    public EventStream(Observable<T> source) {
        this.source = source;
    }

    public Disposable subscribe(Consumer<? super T> onEvent) {
        // Each call makes a new subscription on the source, and the returned Disposable ends only
        // that one.
        return source.subscribe(onEvent);
    }
}
