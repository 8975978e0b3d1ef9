package app.common;

/**
 * Picks the first value that isn't null, or turns a marker value into null.
 */
public class FirstNonNull {

    /**
     * The first non-null value, or null when all are null.
     */
    @SafeVarargs
    public static <T> T of(T... values) {
        for (T value : values) {
            if (value != null) return value;
        }
        return null;
    }

    @SafeVarargs
    public static <T> T first(T... values) {
        return of(values);
    }

    @SafeVarargs
    public static <T> T firstNonNull(T... values) {
        return of(values);
    }

    public static <T> T pick(T value, T fallback) {
        return value != null ? value : fallback;
    }

    public static <T> T orDefault(T value, T fallback) {
        return pick(value, fallback);
    }

    public static <T> T valueOrDefault(T value, T fallback) {
        return pick(value, fallback);
    }

    /**
     * Null when value equals nullValue, e.g. nullIf(0, 0) gives null and nullIf(3, 0) gives 3.
     */
    public static <T> T nullIf(T value, T nullValue) {
        return value != null && value.equals(nullValue) ? null : value;
    }
}
