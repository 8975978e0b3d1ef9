package backend;

/**
 * Where a backend reports the terminal's progress during a transaction (the transaction screen).
 */
public interface BackendContext {
    void updateStatus(BackendStatus status);
}
