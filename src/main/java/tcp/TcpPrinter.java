package tcp;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import connection.ConnectionType;
import connection.OutputSink;
import encoding.Encoder;
import encoding.EncoderBuilder;

/**
 * A network printer (raw TCP, port 9100 unless the address says "host:port").
 */
public class TcpPrinter implements OutputSink {
    public static final int DEFAULT_PORT = 9100;
    static final int CONNECT_TIMEOUT = 5000;

    final AddressDevice settings;
    final Encoder encoder;
    Socket socket;
    OutputStream out;

    public TcpPrinter(AddressDevice settings) {
        this.settings = settings;
        this.encoder = new EncoderBuilder().build(settings.getEncoding());
    }

    /** "host" or "host:port" as a socket address. */
    public static InetSocketAddress parseAddress(String address) {
        String host = address.trim();
        int port = DEFAULT_PORT;
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(host.substring(colon + 1).trim());
            host = host.substring(0, colon).trim();
        }
        return new InetSocketAddress(host, port);
    }

    @Override
    public ConnectionType getType() {
        return ConnectionType.TCP;
    }

    @Override
    public void open() {
        if (socket != null) return;
        Socket s = new Socket();
        try {
            s.connect(parseAddress(settings.getAddress()), CONNECT_TIMEOUT);
            s.setSoTimeout(CONNECT_TIMEOUT);
            out = new BufferedOutputStream(s.getOutputStream());
            socket = s;
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            throw new RuntimeException("open() failed: " + settings.getAddress() + ": " + e, e);
        }
    }

    @Override
    public void close() {
        if (socket == null) return;
        try {
            flush();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
            out = null;
        }
    }

    @Override
    public void flush() {
        if (out == null) return;
        try {
            out.flush();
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
        if (out == null) throw new IllegalStateException("write() failed: not open");
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException("write() failed: " + e, e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (socket == null) throw new IllegalStateException("read() failed: not open");
        try {
            flush();
            return socket.getInputStream().read(buffer, offset, length);
        } catch (IOException e) {
            throw new RuntimeException("read() failed: " + e, e);
        }
    }
}
