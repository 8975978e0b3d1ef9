package adapters;

/** Hears the answer to a yes/no question. */
public interface BooleanCallback {
    void onResult(boolean value);
}
