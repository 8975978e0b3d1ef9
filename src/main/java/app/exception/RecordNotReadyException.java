package app.exception;

/**
 * Checked exception: the slave's record in the master is locked or disabled, or the local
 * database is marked desynced, so the sync may not run now.
 */
public class RecordNotReadyException extends Exception {
}
