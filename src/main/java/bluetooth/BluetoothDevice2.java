package bluetooth;

import connection.ConnectionSettings;

/**
 * Settings of a Bluetooth printer: its MAC address, upper case.
 */
public interface BluetoothDevice2 extends ConnectionSettings {
    String getAddress();

    /** Connect without pairing security (an insecure RFCOMM socket). */
    boolean isOptionEnabled();
}
