package task;

/**
 * What ConnectTask prints: NORMAL a test ticket, FIND_CHARSET_INDEX one line per code page index
 * so the user can see which index the printer needs.
 */
public enum ConnectMode {
    NORMAL,
    FIND_CHARSET_INDEX
}
