/*
 * Exposes a BufferedRpcStream as an OutputStream that only buffers writes into writeBuffer. Flush
 * sends the whole buffer as one write frame and then flushes the socket. Close sends the stream's
 * EOF frame.
 */
package mux;

import java.io.IOException;
import java.io.OutputStream;

class StreamOutputStream extends OutputStream {
    final BufferedRpcStream stream;

    @Override
    public void flush() throws IOException {
        boolean performFlush = false;

        // The buffer's monitor is held across send and reset, so no write can land between them.
        // The socket flush happens after the monitor is released. An empty buffer sends nothing
        // and flushes nothing.
        synchronized (stream.writeBuffer) {
            if (stream.writeBuffer.size() > 0) {
                performFlush = true;

                ((SocketRpcConnection) stream.connection).sendStreamWrite(stream.streamId, stream.writeBuffer);

                stream.bytesFlushed += stream.writeBuffer.size();

                stream.writeBuffer.reset();
            }
        }

        if (performFlush) {
            stream.connection.flush();
        }
    }

    @Override
    public void write(int i) throws IOException {
        synchronized (stream.writeBuffer) {
            // The writable check runs under the buffer's monitor, as in the array write below.
            stream.checkWritable();
            stream.writeBuffer.write(i);
            stream.bytesWritten++;
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        synchronized (stream.writeBuffer) {
            stream.checkWritable();
            stream.writeBuffer.write(buffer, offset, length);
            stream.bytesWritten += length;
        }
    }

    StreamOutputStream(BufferedRpcStream stream) {
        this.stream = stream;
    }

    @Override
    public void close() throws IOException {
        stream.closeOutput();
    }
}
