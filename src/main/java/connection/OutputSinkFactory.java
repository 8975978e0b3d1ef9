package connection;

import android.content.Context;

import app.printer3.PrinterDriver;
import bluetooth.BluetoothDevice2;
import bluetooth.BluetoothPrinter;
import serial.SerialDevice;
import tcp.AddressDevice;
import tcp.TcpPrinter;
import tty.FileDevice;
import usb.printer.UsbPrinter;

/**
 * The printer output of a connection type and its settings. The card terminal and register
 * types have no printer output here.
 */
public class OutputSinkFactory {
    final Context context;

    public OutputSinkFactory(Context context) {
        this.context = context;
    }

    public OutputSink build(ConnectionType type, ConnectionSettings settings) {
        switch (type) {
            case USB:
                return new UsbPrinter(context, settings);
            case TCP:
                return new TcpPrinter((AddressDevice) settings);
            case TTY:
                return new SerialDevice((FileDevice) settings);
            case BLUETOOTH:
                return new BluetoothPrinter((BluetoothDevice2) settings);
            case ZKC_PC5501:
                return new PrinterDriver(context, settings);
            default:
                throw new IllegalArgumentException("No printer output for connection type " + type);
        }
    }
}
