package connection;

/**
 * An open line to a device: text and bytes go out, and a device that answers may be read.
 */
public interface OutputSink {
    ConnectionType getType();

    void open();

    void close();

    void flush();

    void print(String text);

    void write(byte[] bytes);

    int read(byte[] buffer, int offset, int length);

    default int readAll(byte[] buffer) {
        return read(buffer, 0, buffer.length);
    }

    default int read(byte[] buffer) {
        return readAll(buffer);
    }
}
