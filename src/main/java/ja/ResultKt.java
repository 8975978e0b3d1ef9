/*
 * Wraps a non-null exception in Failure, giving a value that Result.isFailure reports as failed.
 */
package ja;

import kotlin.jvm.internal.Intrinsics;

public final class ResultKt {
    public static final Object failure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Failure(exception);
    }
}
