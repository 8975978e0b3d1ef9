/*
 * Creates a lazily computed value; mask 2 leaves the lock null, so SynchronizedLazyImpl locks on
 * itself.
 */
package ja;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

class LazyJvmKt {
    public static <T> Lazy<T> lazy(Function0<? extends T> init) {
        Intrinsics.checkNotNullParameter(init, "initializer");
        return new SynchronizedLazyImpl((Function0) init, null, 2, null);
    }
}
