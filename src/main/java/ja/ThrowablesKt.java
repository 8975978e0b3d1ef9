/*
 * Adds one exception as suppressed to another through Kotlin's platform implementations. The call
 * is skipped when both are the same object, because Throwable refuses to suppress itself.
 */
package ja;

import kotlin.internal.PlatformImplementationsKt;
import kotlin.jvm.internal.Intrinsics;

class ThrowablesKt {
    public static void addSuppressedException(Throwable $this$addSuppressed, Throwable exception) {
        Intrinsics.checkNotNullParameter($this$addSuppressed, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if ($this$addSuppressed != exception) {
            PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed($this$addSuppressed, exception);
        }
    }
}
