/*
 * Lists the sync service's states, with four FATAL_ values that each name a different failure
 * cause.
 */
package dorvitec;

public enum SyncState {
    DISCONNECTED,
    SYNCING_AFTER_CONNECT,
    AWAITING_INSTALL,
    CONNECTED,
    FATAL_NOT_REGISTERED,
    FATAL_SHUTDOWN,
    FATAL_DESYNCED,
    FATAL_TOO_MANY_ROWS,
    LOGGING_IN,
    BLOCKED_BY_LICENSING

}
