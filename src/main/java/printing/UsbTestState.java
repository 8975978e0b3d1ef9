package printing;

/**
 * Where a device of the Usb printer list is in its test print.
 */
public enum UsbTestState {
    NOT_TESTED,
    QUEUED_FOR_TESTING,
    TESTING,
    TESTED_SUCCESS,
    TESTED_FAILURE
}
