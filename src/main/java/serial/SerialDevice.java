package serial;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import connection.ConnectionType;
import connection.OutputSink;
import encoding.Encoder;
import encoding.EncoderBuilder;
import tty.FileDevice;
import util.ByteUtils;

/**
 * A printer on a serial port, written through its device file. The line speed and flow control
 * of the settings stay as the system set them: a device file gives no way to change them.
 */
public class SerialDevice implements OutputSink {
    final FileDevice config;
    final Encoder encoder;
    OutputStream out;

    public SerialDevice(FileDevice config) {
        this.config = config;
        this.encoder = new EncoderBuilder().build(config.getEncoding());
    }

    @Override
    public ConnectionType getType() {
        return ConnectionType.TTY;
    }

    @Override
    public void open() {
        if (out != null) return;
        try {
            out = new FileOutputStream(config.getPath());
        } catch (IOException e) {
            throw new RuntimeException("open() failed: " + config.getPath() + ": " + e, e);
        }
    }

    @Override
    public void close() {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException e) {
            throw new RuntimeException("close() failed: " + e, e);
        } finally {
            out = null;
        }
    }

    @Override
    public void flush() {
        try {
            if (out != null) out.flush();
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
        if (out == null) throw new IllegalStateException("write() failed: port not open");
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException("write() failed: " + e, e);
        }
    }

    /** Sends a control sequence to the device, one byte per value. */
    public void sendControl(int... bytes) {
        write(ByteUtils.toBytes(bytes));
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        try (java.io.FileInputStream in = new java.io.FileInputStream(config.getPath())) {
            return in.read(buffer, offset, length);
        } catch (IOException e) {
            throw new RuntimeException("read() failed: " + e, e);
        }
    }
}
