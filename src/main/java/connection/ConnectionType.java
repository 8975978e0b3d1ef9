package connection;

import android.bluetooth.BluetoothAdapter;

import java.io.File;

/**
 * How a device is reached. The connection form lists the available ones; OutputSinkFactory and
 * SettingsBuilder build the output and the settings of each.
 */
public enum ConnectionType {
    NULL("Ninguna", false),
    USB("USB", true),
    TCP("Red (TCP/IP)", true),
    TTY("Puerto serie (TTY)", true),
    BLUETOOTH("Bluetooth", true),
    ZKC_PC5501("Impresora integrada (ZKC PC5501)", true),
    CASIO_VR100_SERIAL("Casio VR-100 (serie)", false),
    CASIO_VR200_SERIAL("Casio VR-200 (serie)", false),
    PAYTEF("Paytef", false),
    ECOPAYNET("Ecopaynet", false);

    private final String label;
    private final boolean deviceOptions;

    ConnectionType(String label, boolean deviceOptions) {
        this.label = label;
        this.deviceOptions = deviceOptions;
    }

    public String getLabel() {
        return label;
    }

    /** True for printers, whose text encoding the form lets the user choose. */
    public boolean hasDeviceOptions() {
        return deviceOptions;
    }

    /** Bluetooth needs an adapter, and the built-in ZKC printer its serial port. */
    public boolean isAvailable() {
        switch (this) {
            case BLUETOOTH:
                return BluetoothAdapter.getDefaultAdapter() != null;
            case ZKC_PC5501:
                return new File("/dev/ttyMT0").exists();
            default:
                return true;
        }
    }
}
