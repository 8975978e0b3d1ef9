/*
 * Represents one logical stream carried over a SocketRpcConnection. The connection's reading
 * thread queues incoming data frames as byte-array chunks, and StreamInputStream drains them.
 * StreamOutputStream collects outgoing bytes in a buffer that goes out as one write frame per
 * flush. The typed reads and writes delegate to RpcIo, which works through these two stream
 * objects. Every read first flushes pending output, so a request written before a read is on the
 * wire before the reader blocks for the reply.
 */
package mux;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class BufferedRpcStream implements RpcStream {
    boolean inputClosed = false;


    /**
     * Bytes handed in by enqueueData. bytesRead counts bytes taken by readers, bytesFlushed counts
     * bytes sent in write frames, and bytesWritten counts bytes accepted into the write buffer.
     */
    long receivedBytes;

    long bytesRead;

    long bytesFlushed;

    long bytesWritten;

    /**
     * Set once a reader has been given -1. Any later read then fails in checkReadable instead of
     * returning -1 again.
     */
    boolean eofReached = false;

    /**
     * Set when the peer's EOF frame is dispatched. Readers see -1 only after every queued chunk is
     * drained.
     */
    boolean remoteEof = false;

    boolean outputClosed = false;

    boolean closed = false;

    /**
     * RX queue.
     */
    final ReentrantLock lock = new ReentrantLock();
    /**
     * Guarded by lock. readOffset is the position inside the first chunk and goes back to zero
     * when that chunk is removed.
     */
    final List<byte[]> chunks = new ArrayList<>();
    int readOffset;

    /**
     * TX buffer.
     */
    final ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();

    public final InputStream inputStream;
    public final OutputStream outputStream;
    int streamId;
    RpcConnection connection;

    public BufferedRpcStream(int streamId, RpcConnection connection) {
        inputStream = new StreamInputStream(this);
        outputStream = new StreamOutputStream(this);

        this.streamId = streamId;
        this.connection = connection;
    }

    final void checkReadable() {
        if (closed)
            throw new IllegalStateException("Stream is closed");

        if (inputClosed)
            throw new IllegalStateException("InputStream is closed");

        if (eofReached)
            throw new IllegalStateException("EOF has already been read");

        // Perform any pending writes.
        flush();
    }

    final void checkWritable() {
        if (closed)
            throw new IllegalStateException("Stream is closed");

        if (outputClosed)
            throw new IllegalStateException("OutputStream is closed");
    }

    /**
     * Output is marked closed before sending, so a second call sends no second EOF frame. The EOF
     * frame is pushed to the socket at once.
     */
    public void closeOutput() {
        if (!outputClosed) {
            outputClosed = true;
            ((SocketRpcConnection)connection).sendStreamEof(streamId);
            connection.flush();
        }
    }

    @Override
    public void close() {
        // If the peer already closed this stream, closed is already true and a local close sends
        // nothing.
        if (!closed) {
            closed = true;
            ((SocketRpcConnection)connection).closeStream(this, streamId);
        }
    }

    @Override
    public void flush() {
        // The IOException is wrapped because RpcStream.flush declares no checked exception.
        try {
            outputStream.flush();
        } catch (IOException e) {
            throw new RpcException(e);
        }
    }

    /**
     * Runs on whichever thread is dispatching frames. The lock keeps the queue consistent with
     * StreamInputStream, which takes chunks under the same lock.
     */
    public void enqueueData(byte[] data) {
        lock.lock();
        chunks.add(data);
        receivedBytes += data.length;
        lock.unlock();
    }

    @Override
    public int getId() {
        return streamId;
    }

    @Override
    public void writeUint8(int value) throws IOException {
        RpcIo.writeUint8(this, value);
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public int readUint8() throws IOException {
        return RpcIo.readUint8(this);
    }

    @Override
    public void writeLength(int length) throws IOException {
        RpcIo.writeLength(this, length);
    }

    @Override
    public String readString() throws IOException {
        return RpcIo.readString(this);
    }

    public void onRemoteWindow(long windowLen) {}

    public void onWindowSizeChange(int windowLen) {}

    @Override
    public int readUint16() throws IOException {
        return RpcIo.readUint16(this);
    }

    @Override
    public void writeString(String value) throws IOException {
        RpcIo.writeString(this, value);
    }

    public void onEof() {
        remoteEof = true;
    }

    @Override
    public void writeUint16(int value) throws IOException {
        RpcIo.writeUint16(this, value);
    }

    @Override
    public int readUint32() throws IOException {
        return RpcIo.readUint32(this);
    }

    @Override
    public OutputStream getOutputStream() {
        return outputStream;
    }
}
