package connection;

/**
 * Reading for the connections that only write (USB and serial printers here): they have no
 * answer to give, so a read fails.
 */
public class ConnectionHelpers {
    public static int read(OutputSink sink, byte[] buffer, int offset, int length) {
        throw new UnsupportedOperationException("read() not supported by " + sink.getType() + " connections");
    }

    public static int readRange(OutputSink sink, byte[] buffer, int offset, int length) {
        return read(sink, buffer, offset, length);
    }

    public static int readAll(OutputSink sink, byte[] buffer) {
        return read(sink, buffer, 0, buffer.length);
    }
}
