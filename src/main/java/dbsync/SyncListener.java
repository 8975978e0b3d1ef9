package dbsync;

/**
 * Receives what the sync is doing: status lines (command, target, message, value), progress text,
 * errors, the end of an iteration, and the row counts it is about to move, which an
 * implementation may refuse by throwing.
 */
public interface SyncListener {
    void notify(String command, String target, String message, String value);

    void onEnd();

    void status(String message);

    void error(String message);

    void checkRowLimit(boolean canConfirm, boolean upload, boolean isPartialDownload, String table, int rows);
}
