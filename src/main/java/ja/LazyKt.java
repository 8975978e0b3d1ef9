package ja;

import ta.Initializer;

public final class LazyKt extends LazyBase {
    /**
     * Delegates to LazyJvmKt, which builds a synchronized lazy value.
     */
    public static Lazy lazy(Initializer initializer) {
        return LazyJvmKt.lazy(initializer);
    }
}
