/*
 * Wraps a non-null Throwable as the marker for a failed Result value, which Result.isFailure tests
 * for. Equality and hash follow the wrapped exception, so two wrappers of the same exception are
 * equal.
 */
package ja;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Failure implements Serializable {

    public final Throwable exception;

    public Failure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        this.exception = exception;
    }

    public boolean equals(Object other) {
        return (other instanceof Failure) && Intrinsics.areEqual(this.exception, ((Failure) other).exception);
    }

    public int hashCode() {
        return this.exception.hashCode();
    }

    public String toString() {
        return "Failure(" + this.exception + ')';
    }
}
