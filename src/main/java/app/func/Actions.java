/*
 * Provides shared callbacks that do nothing or rethrow errors. A single raw EmptyAction instance
 * serves every type argument, since it ignores its input. throwOnError wraps any error it receives
 * in OnErrorNotImplementedException and throws that.
 */
package app.func;

import rx.exceptions.OnErrorNotImplementedException;

public final class Actions {
    private static final EmptyAction EMPTY_ACTION = new EmptyAction();

    public static <T0, T1, T2, T3, T4, T5, T6, T7, T8> EmptyAction<T0, T1, T2, T3, T4, T5, T6, T7, T8> emptyAction() {
        return EMPTY_ACTION;
    }

    enum ThrowOnErrorConsumer implements Consumer<Throwable> {
        INSTANCE;

        @Override
        public void accept(Throwable t) {
            throw new OnErrorNotImplementedException(t);
        }
    }

    public static Consumer<Throwable> throwOnError() {
        return ThrowOnErrorConsumer.INSTANCE;
    }

    /**
     * Only T0 is used, by accept. The other type parameters just let the single instance match
     * many callback shapes.
     */
    public static final class EmptyAction<T0, T1, T2, T3, T4, T5, T6, T7, T8> implements VoidAction, Consumer<T0> {
        EmptyAction() {
        }

        @Override
        public void call() {
        }

        @Override
        public void accept(T0 value) {
        }
    }
}
