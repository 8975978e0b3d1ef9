package ja;

import oa.SuppressionStrategy;
import ua.Intrinsics;

class ThrowablesKt {
    /**
     * Skips the case where both arguments are the same object, because Throwable.addSuppressed
     * rejects self-suppression.
     */
    public static void addSuppressedException(Throwable $this$addSuppressed, Throwable exception) {
        Intrinsics.checkNotNullParameter($this$addSuppressed, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if ($this$addSuppressed != exception) {
            SuppressionStrategy.INSTANCE.addSuppressed($this$addSuppressed, exception);
        }
    }
}
