package tty;

import connection.ConnectionSettings;

/**
 * Settings of a device reached through a device file (a serial port such as /dev/ttyS1).
 */
public interface FileDevice extends ConnectionSettings {
    String getPath();

    BaudRate getBaudRate();

    /** Hardware flow control on the line. */
    boolean isOptionEnabled();
}
