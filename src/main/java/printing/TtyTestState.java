package printing;

/**
 * Where a device of the Tty printer list is in its test print.
 */
public enum TtyTestState {
    NOT_TESTED,
    QUEUED_FOR_TESTING,
    TESTING,
    TESTED_SUCCESS,
    TESTED_FAILURE
}
