package ecopaynet;

import connection.ConnectionSettings;

/**
 * Settings of an Ecopaynet terminal: the address of its host and the terminal's serial number.
 */
public interface SerialDevice extends ConnectionSettings {
    String getAddress();

    String getSerial();
}
