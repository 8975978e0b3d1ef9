package ja;

import ta.Initializer;
import ua.Intrinsics;

class LazyJvmKt {
    public static <T> Lazy<T> lazy(Initializer<? extends T> init) {
        Intrinsics.checkNotNullParameter(init, "initializer");
        // Bitmask 2 marks the lock argument as defaulted, so the instance locks on itself.
        return new SynchronizedLazyImpl((Initializer) init, null, 2, null);
    }
}
