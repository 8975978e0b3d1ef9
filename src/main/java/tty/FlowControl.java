package tty;

/**
 * Flow control of a serial line.
 */
public enum FlowControl {
    NONE,
    RTS_CTS,
    XON_XOFF
}
