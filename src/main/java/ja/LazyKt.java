/*
 * Public entry point that passes lazy creation straight to LazyJvmKt.lazy.
 */
package ja;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class LazyKt extends LazyBase {
    public static Lazy lazy(Function0 initializer) {
        return LazyJvmKt.lazy(initializer);
    }
}
