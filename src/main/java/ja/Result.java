/*
 * Static helpers for results held as plain Objects. A Failure instance means failure, and any
 * other value, null included, means success. box returns the value unchanged, and exceptionOrNull
 * unwraps the Failure's exception or gives null.
 */
package ja;

import java.io.Serializable;

public final class Result<T> implements Serializable {
    public static final ResultCompanion Companion = new ResultCompanion(null);


    public static <T> Object box(Object value) {
        return value;
    }


    public static final boolean isSuccess(Object value) {
        return !(value instanceof Failure);
    }

    public static final boolean isFailure(Object value) {
        return value instanceof Failure;
    }

    public static final Throwable exceptionOrNull(Object value) {
        if (value instanceof Failure) {
            return ((Failure) value).exception;
        }
        return null;
    }

}
