package callback;

/**
 * Told the outcome of a write to the printer: whether it succeeded and the printer's reply
 * (null when none was read).
 */
public interface DataCallback {
    void onResult(boolean success, byte[] data);
}
