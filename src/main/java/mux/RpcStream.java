/*
 * Typed, closeable view of one multiplexed stream, with its raw input and output streams also
 * exposed.
 */
package mux;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface RpcStream extends Closeable {
    int getId();
    void writeUint8(int value) throws IOException;
    InputStream getInputStream();
    int readUint8() throws IOException;
    /**
     * Writes a 4-byte little-endian length, which writeString uses as its prefix.
     */
    void writeLength(int length) throws IOException;
    String readString() throws IOException;
    @Override
    void close();
    int readUint16() throws IOException;
    void flush();
    void writeString(String value) throws IOException;
    void writeUint16(int value) throws IOException;
    int readUint32() throws IOException;
    OutputStream getOutputStream();
}
