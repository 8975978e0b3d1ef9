package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import connection.ConnectionType;
import connection.OutputSink;
import encoding.Encoder;
import encoding.EncoderBuilder;

/**
 * A Bluetooth printer, through the serial port profile.
 */
public class BluetoothPrinter implements OutputSink {
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    final BluetoothDevice2 settings;
    final Encoder encoder;
    BluetoothSocket socket;

    public BluetoothPrinter(BluetoothDevice2 settings) {
        this.settings = settings;
        this.encoder = new EncoderBuilder().build(settings.getEncoding());
    }

    @Override
    public ConnectionType getType() {
        return ConnectionType.BLUETOOTH;
    }

    @Override
    public void open() {
        if (socket != null) return;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            adapter.cancelDiscovery();
            BluetoothDevice device = adapter.getRemoteDevice(settings.getAddress());
            BluetoothSocket s = settings.isOptionEnabled()
                    ? device.createInsecureRfcommSocketToServiceRecord(SPP_UUID)
                    : device.createRfcommSocketToServiceRecord(SPP_UUID);
            try {
                s.connect();
            } catch (IOException | RuntimeException e) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
            socket = s;
        } catch (IOException | RuntimeException e) {
            throw new RuntimeException("open() failed: " + settings.getAddress() + ": " + e, e);
        }
    }

    @Override
    public void close() {
        if (socket == null) return;
        try {
            try {
                flush();
            } finally {
                socket.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("close() failed: " + e, e);
        } finally {
            socket = null;
        }
    }

    @Override
    public void flush() {
        try {
            if (socket != null) socket.getOutputStream().flush();
        } catch (IOException e) {
            throw new RuntimeException("flush() failed: " + e, e);
        }
    }

    @Override
    public void print(String text) {
        write(encoder.encode(text));
    }

    @Override
    public void write(byte[] bytes) {
        if (socket == null) throw new IllegalStateException("write() failed: not open");
        try {
            socket.getOutputStream().write(bytes);
        } catch (IOException e) {
            throw new RuntimeException("write() failed: " + e, e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (socket == null) throw new IllegalStateException("read() failed: not open");
        try {
            return socket.getInputStream().read(buffer, offset, length);
        } catch (IOException e) {
            throw new RuntimeException("read() failed: " + e, e);
        }
    }
}
