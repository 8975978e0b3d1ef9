/*
 * Computes a value once under a lock and caches it. value holds the UNINITIALIZED_VALUE sentinel
 * until the first getValue runs the initializer. The initializer is then set to null so it can be
 * collected.
 */
package ja;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    private Function0<? extends T> initializer;
    private final Object lock;
    private volatile Object value;

    public boolean isInitialized() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE;
    }

    public SynchronizedLazyImpl(Function0<? extends T> initializer2, Object lock2) {
        Intrinsics.checkNotNullParameter(initializer2, "initializer");
        this.initializer = initializer2;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
        this.lock = lock2 == null ? this : lock2;
    }

    /**
     * Bit 2 of the mask means the lock was defaulted, so obj becomes null and the instance locks
     * on itself.
     */
    public SynchronizedLazyImpl(Function0 initializer2, Object obj, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(initializer2, (i & 2) != 0 ? null : obj);
    }

    @Override
    public T getValue() {
        T t = (T) this.value;
        T _v = t;
        // The fast path reads the volatile field without locking. The second check inside the lock
        // stops two threads from both running the initializer.
        if (t != UNINITIALIZED_VALUE.INSTANCE) {
            return _v;
        }
        synchronized (this.lock) {
            T t2 = (T) this.value;
            _v = t2;
            if (t2 == UNINITIALIZED_VALUE.INSTANCE) {
                Function0<? extends T> initializer2 = this.initializer;
                Intrinsics.checkNotNull(initializer2);
                // If invoke throws, value keeps the sentinel and the initializer is kept, so a
                // later getValue tries again.
                _v = initializer2.invoke();
                this.value = _v;
                this.initializer = null;
            }
        }
        return _v;
    }

    public String toString() {
        // toString never runs the initializer; it calls getValue only once a value already exists.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
