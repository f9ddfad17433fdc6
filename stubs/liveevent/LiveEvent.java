// Stand-in for com.hadilq.liveevent:liveevent (not served): a LiveData whose each value reaches
// each observer once (no replay of an old value to a new or re-started observer).
package liveevent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LiveEvent<T> extends MediatorLiveData<T> {
    private final Set<Wrapper<T>> wrappers = new HashSet<>();

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        Wrapper<T> wrapper = new Wrapper<>(observer);
        wrappers.add(wrapper);
        super.observe(owner, wrapper);
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        Wrapper<T> wrapper = new Wrapper<>(observer);
        wrappers.add(wrapper);
        super.observeForever(wrapper);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        if (wrappers.remove(observer)) {
            super.removeObserver(observer);
            return;
        }
        Iterator<Wrapper<T>> it = wrappers.iterator();
        while (it.hasNext()) {
            Wrapper<T> wrapper = it.next();
            if (wrapper.observer == observer) {
                it.remove();
                super.removeObserver(wrapper);
            }
        }
    }

    @Override
    public void setValue(T value) {
        for (Wrapper<T> wrapper : wrappers) {
            wrapper.pending = true;
        }
        super.setValue(value);
    }

    private static final class Wrapper<T> implements Observer<T> {
        final Observer<? super T> observer;
        boolean pending;

        Wrapper(Observer<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged(T value) {
            if (pending) {
                pending = false;
                observer.onChanged(value);
            }
        }
    }
}
