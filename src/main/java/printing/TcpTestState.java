package printing;

/**
 * Where a device of the Tcp printer list is in its test print.
 */
public enum TcpTestState {
    NOT_TESTED,
    QUEUED_FOR_TESTING,
    TESTING,
    TESTED_SUCCESS,
    TESTED_FAILURE
}
