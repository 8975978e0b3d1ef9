package connection;

import bluetooth.BluetoothDeviceEditor;
import casio.ProtocolDeviceEditor;
import ecopaynet.SerialDeviceEditor;
import paytef.HostDeviceEditor;
import tcp.AddressDeviceEditor;
import tty.FileDeviceEditor;
import usb.printer.UsbPrinterConfig;

/**
 * Empty settings of the class that each connection type takes.
 */
public class SettingsBuilder {
    public ConnectionSettings create(ConnectionType type) {
        switch (type) {
            case USB:
                return new UsbPrinterConfig();
            case TCP:
                return new AddressDeviceEditor();
            case TTY:
            case ZKC_PC5501:
                return new FileDeviceEditor();
            case BLUETOOTH:
                return new BluetoothDeviceEditor();
            case CASIO_VR100_SERIAL:
            case CASIO_VR200_SERIAL:
                return new ProtocolDeviceEditor();
            case PAYTEF:
                return new HostDeviceEditor();
            case ECOPAYNET:
                return new SerialDeviceEditor();
            default:
                return new BaseConnectionSettings();
        }
    }
}
