/*
 * Runs a framed, multiplexed protocol over one socket. Each frame is an opcode byte, usually a
 * little-endian uint16 stream id, and then opcode-specific fields. Whole frames are written under
 * writeLock, so concurrent senders never interleave. No thread is dedicated to reading: a stream
 * reader with an empty queue calls readFrame, which lets one caller at a time read and dispatch a
 * frame while the others wait and recheck. Streams live in a list indexed by id, two daemon
 * threads send and watch keep-alives, and output goes out only on flush.
 */
package mux;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.log.ErrorLog;
import org.apache.commons.io.IOUtils;

public class SocketRpcConnection implements RpcConnection {

    /**
     * The connected socket.
     */
    Socket socket;

    /**
     * Socket input/output streams.
     */
    InputStream input;
    OutputStream output;

    /**
     * Remote host:port.
     */
    String remoteHost;
    int remotePort;
    /**
     * A role of 1 allocates odd stream ids and uses stream 0 as primary. Any other value allocates
     * even ids and uses stream 1.
     */
    int role;

    /**
     * True if a thread is currently reading data from this connection.
     */
    boolean processing;

    /**
     * Connection state management.
     */
    final ReentrantLock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();

    /**
     * Concurrent writes prevention.
     */
    final Object writeLock = new Object();

    /**
     * Stream table.
     */
    List<BufferedRpcStream> streams = new ArrayList<>();

    /**
     * Last ID this side opened; the next one follows it, wrapping past 65535.
     */
    int nextStreamId;

    /**
     * Time this connection was created.
     */
    long createdAt;

    Thread keepAliveRecvThread;
    Thread keepAliveSendThread;
    long lastKeepAliveSent = -1;
    /**
     * Stays -1 until the first keep-alive frame arrives. Until then the receive watchdog measures
     * from createdAt.
     */
    long lastKeepAliveReceived = -1;

    public SocketRpcConnection(Socket socket, int role) {
        try
        {
            this.role = role;
            this.socket = socket;

            // A read that sees no data for 70000 ms fails with a timeout, which reaches the
            // reading caller as an RpcException.
            socket.setSoTimeout(70000);

            input = new BufferedInputStream(socket.getInputStream());
            output = new BufferedOutputStream(socket.getOutputStream());

            remoteHost = ((InetSocketAddress)socket.getRemoteSocketAddress()).getAddress().getHostAddress();
            remotePort = ((InetSocketAddress)socket.getRemoteSocketAddress()).getPort();

            // Open stream #0 and stream #1 (implicit)
            streams.add(new BufferedRpcStream(0, this));
            streams.add(new BufferedRpcStream(1, this));

            // newStream adds 2 before using an id. Starting at 1 therefore yields 3, 5, ..., and
            // starting at 0 yields 2, 4, ..., so the implicit streams 0 and 1 are skipped.
            nextStreamId = 0;
            if (role == 1) {
                nextStreamId = 1;
            }

            createdAt = nowMillis();
        } catch (IOException e) {
            throw new RpcException(e);
        }

        // The threads start only after setup has succeeded. They are daemons, so they do not keep
        // the JVM running.
        keepAliveRecvThread = new Thread(this::keepAliveRecvLoop);
        keepAliveRecvThread.setName("SocketRpcConnection Keep-Alive Recv Thread");
        keepAliveRecvThread.setDaemon(true);
        keepAliveRecvThread.start();

        keepAliveSendThread = new Thread(this::keepAliveSendLoop);
        keepAliveSendThread.setName("SocketRpcConnection Keep-Alive Send Thread");
        keepAliveSendThread.setDaemon(true);
        keepAliveSendThread.start();
    }

    private void writeUint8(int value) {
        if (value < 0 || value > 255)
            throw new IllegalArgumentException("uint8 is out of range");

        try {
            output.write((byte) (value & 0xff));
        } catch (NullPointerException | IOException e) {
            throw new RpcException(e);
        }
    }

    /**
     * Sends opcode 1, the id and a zero uint32. The frame stays in the buffered output until a
     * later flush.
     */
    private void sendStreamCreate(int streamId /* uint16 */) {
        synchronized (writeLock) {
            writeUint8(1);
            writeUint16(streamId);
            writeLength(0);

            ErrorLog.info(remoteHost + ":" + remotePort+ ": > OP_STREAM_CREATE(" + streamId + ", 0)");
        }
    }

    private int readUint8() {
        // End of input becomes an EOFException. The NullPointerException catch covers input having
        // been nulled by close(), so both cases surface as an RpcException.
        try {
            var value = input.read();
            if (value < 0)
                throw new EOFException();

            return value;
        } catch (NullPointerException | IOException e) {
            throw new RpcException(e);
        }
    }

    private void writeLength(int length) {
        try {
            // frame length
            byte[] data = new byte[] {
                    (byte) (length & 0xff), (byte) ((length >> 8) & 0xff), (byte) ((length >> 16) & 0xff), (byte) ((length >> 24) & 0xff)
            };

            output.write(data);
        } catch (NullPointerException | IOException e) {
            throw new RpcException(e);
        }
    }

    /**
     * The deadline is 70000 ms after the last keep-alive received, or after creation if none has
     * arrived. The thread sleeps until 100 ms past the deadline and then rechecks, so a keep-alive
     * arriving meanwhile pushes it forward. Example: created at t=0 with none received gives a
     * deadline of 70000 and a sleep of 70100, and then 70100 > 70000 closes the connection. Only
     * opcode 170 frames refresh it, and only while some thread is reading frames.
     */
    private void keepAliveRecvLoop() {
        while (!isClosed()) {
            long time = createdAt;
            if (lastKeepAliveReceived != -1)
                time = lastKeepAliveReceived;

            long deadline = 60000 + time + 10000;

            long now = nowMillis();
            if (now > deadline) {
                ErrorLog.info(remoteHost + ":" + remotePort + ": Closed SocketRpcConnection due to keep alive timeout, last keep alive received " + (now - time) + "");
                ErrorLog.info("now: " + now);
                ErrorLog.info("time: " + time);
                ErrorLog.info("deadline: " + deadline);
                this.close();
                return;
            }

            try {
                Thread.sleep(deadline + 100 - now);
            } catch (InterruptedException ex) {
                ErrorLog.info(remoteHost + ":" + remotePort + ": Closed SocketRpcConnection due to keepAliveRecvThread interrupt");
                this.close();
                return;
            }
        }
    }

    private void keepAliveSendLoop() {
        while (!isClosed()) {
            try {
                // Any failure to write or flush closes the connection and ends the loop.
                sendKeepAlive();
                flush();
            } catch (Exception ex) {
                ErrorLog.error(remoteHost + ":" + remotePort + ": Error writing keep-alive, closing SocketRpcConnection", ex);
                close();
                return;
            }

            // Next keep alive sent in 30 to 60 seconds
            var next = (int)(new Random().nextFloat() * 30000.0f) + 30000;

            ErrorLog.info(remoteHost + ":" + remotePort + ": Scheduling next keep-alive in " + next + "");

            try {
                Thread.sleep(next);
            } catch (InterruptedException ex) {
                ErrorLog.info(remoteHost + ":" + remotePort + ": Closed SocketRpcConnection due to keepAliveSendThread interrupt");
                close();
                return;
            }
        }
    }

    /**
     * Synchronized on this, like newStream, closeStream and the close dispatch. The table grows
     * with null slots up to the id: id 5 with size 2 adds slots 2 to 5. A duplicate id throws, and
     * from readAndDispatch that exception propagates out of readFrame to the reader.
     */
    synchronized private BufferedRpcStream createStream(int streamId) {
        while (streamId >= streams.size())
            streams.add(null);

        if (streams.get(streamId) != null)
            throw new IllegalStateException("Stream with id " + streamId + " already created");

        var stream = new BufferedRpcStream(streamId, this);
        streams.set(streamId, stream);

        return stream;
    }

    private byte[] readBytes() {
        try {
            // The length is read as a signed int, so a length with the top bit set comes out
            // negative and is rejected. copyLarge returns the count it copied, and a short count
            // means the input ended.
            int length = this.readUint32();
            if (length < 0)
                throw new RpcException("Invalid frame length " + Integer.toUnsignedString(length));

            // Grow the buffer as data arrives instead of allocating the announced length up front.
            var buffer = new ByteArrayOutputStream(Math.min(length, 8192));
            if (IOUtils.copyLarge(input, buffer, 0, length) < length)
                throw new EOFException();

            return buffer.toByteArray();
        } catch (NullPointerException | IOException e) {
            throw new RpcException(e);
        }
    }

    private long readUint64() {
        try {
            // Masking with a long keeps the shifts of 32 and more from wrapping, as int shifts
            // would.
            var data = IOUtils.readFully(input, 8);

            return (data[0] & 0xFFl) |
                    ((data[1] & 0xFFl) << 8) |
                    ((data[2] & 0xFFl) << 16) |
                    ((data[3] & 0xFFl) << 24) |
                    ((data[4] & 0xFFl) << 32) |
                    ((data[5] & 0xFFl) << 40) |
                    ((data[6] & 0xFFl) << 48) |
                    ((data[7] & 0xFFl) << 56);
        } catch (NullPointerException | IOException e) {
            throw new RpcException(e);
        }
    }

    private void readAndDispatch() {
        // Buffered frames, such as a pending request, are flushed before blocking on the socket.
        // Each call consumes exactly one frame. An opcode byte not listed below is consumed and
        // nothing else happens.
        if (this.isClosed())
            throw new RpcException("Connection is closed");

        flush();

        var op = readUint8();

        if (op == 1) {
            var streamId = readUint16();
            var chunkSize = readUint32();

            ErrorLog.info(remoteHost + ":" + remotePort + ": < OP_STREAM_CREATE(" + streamId + ", " + chunkSize + ")");

            createStream(streamId);
        }

        if (op == 2) {
            var streamId = readUint16();

            ErrorLog.info(remoteHost + ":" + remotePort + ": < OP_STREAM_CLOSE(" + streamId + ")");

            // Marking the stream closed makes its own close() send nothing back. Emptying the slot
            // makes later frames for this id get dropped.
            synchronized (this) {
                if (streamId < streams.size()) {
                    var stream = streams.get(streamId);
                    if (stream != null)
                        stream.closed = true;

                    streams.set(streamId, null);
                }
            }
        }

        if (op == 3) {
            var streamId = readUint16();
            // The payload is read before the id is checked, so data for an unknown or freed id is
            // still consumed and the input stays aligned on frame boundaries.
            var data = readBytes();

            ErrorLog.info(remoteHost + ":" + remotePort + ": < OP_STREAM_WRITE(" + streamId + ", " + data.length + " bytes)");

            if (streamId < streams.size()) {
                var stream = streams.get(streamId);
                if (stream != null) {
                    stream.enqueueData(data);
                }
            }
        }

        if (op == 4) {
            var streamId = readUint16();
            long windowLen = readUint64();

            ErrorLog.info(remoteHost + ":" + remotePort + "" + streamId + ", " + windowLen + ")");

            if (streamId < streams.size()) {
                var stream = streams.get(streamId);
                if (stream != null)
                    stream.onRemoteWindow(windowLen);
            }
        }

        if (op == 5) {
            var streamId = readUint16();

            ErrorLog.info(remoteHost + ":" + remotePort + ": < OP_STREAM_EOF(" + streamId + ")");

            if (streamId < streams.size()) {
                var stream = streams.get(streamId);
                if (stream != null)
                    stream.onEof();
            }
        }

        if (op == 6) {
            var streamId = readUint16();
            var newSize = readUint32();

            ErrorLog.info(remoteHost + ":" + remotePort + ": < OP_STREAM_CHANGE_WND_SIZE(" + streamId + ", " + newSize + ")");

            if (streamId < streams.size()) {
                var stream = streams.get(streamId);
                if (stream != null)
                    stream.onWindowSizeChange(newSize);
            }
        }

        if (op == 170) {
            ErrorLog.info(remoteHost + ":" + remotePort + ": < OP_KEEPALIVE");
            // Only this frame moves the receive watchdog's deadline.
            lastKeepAliveReceived =nowMillis();
        }
    }

    private void writeStreamData(ByteArrayOutputStream data) {
        try {
            // Writes the uint32 length prefix, then the buffer contents.
            writeLength(data.size());
            data.writeTo(output);
        } catch (NullPointerException | IOException e) {
            throw new RpcException(e);
        }
    }

    private int readUint16() {
        try {
            var data = IOUtils.readFully(input, 2);

            return (data[0] & 0xff) | ((data[1] & 0xff) << 8);
        } catch (NullPointerException | IOException e) {
            throw new RpcException(e);
        }
    }

    private void writeUint16(int value) {
        if (value < 0 || value > 65535)
            throw new IllegalArgumentException("uint16 is out of range");

        var data = new byte[] {
                (byte) (value & 0xff), (byte) ((value >> 8) & 0xff)
        };

        try {
            output.write(data);
        } catch (NullPointerException | IOException e) {
            throw new RpcException(e);
        }
    }

    private int readUint32() {
        try {
            var data = IOUtils.readFully(input, 4);

            return (data[0] & 0xff) |
                    ((data[1] & 0xff) << 8) |
                    ((data[2] & 0xff) << 16) |
                    ((data[3] & 0xff) << 24);
        } catch (NullPointerException | IOException e) {
            throw new RpcException(e);
        }
    }

    public void sendStreamWrite(int streamId, ByteArrayOutputStream data) {
        // Writes opcode 3, the id, the length and the bytes under writeLock, so the frame is
        // contiguous. Nothing is flushed here.
        synchronized (writeLock) {
            if (this.isClosed())
                throw new RpcException("Connection is closed");

            writeUint8(3);
            writeUint16(streamId);
            writeStreamData(data);

            ErrorLog.info(remoteHost + ":" + remotePort + ": > OP_STREAM_WRITE(" + streamId + ", " + data.size() + " bytes)");
        }
    }

    public void sendStreamEof(int streamId) {
        synchronized (writeLock) {
            if (this.isClosed())
                throw new RpcException("Connection is closed");

            writeUint8(5);
            writeUint16(streamId);

            ErrorLog.info(remoteHost + ":" + remotePort + ": > OP_STREAM_EOF(" + streamId + ")");
        }
    }

    @Override
    synchronized public RpcStream newStream() {
        var id = nextStreamId;

        while (true) {
            id += 2;
            if (id > 65535)
                id = role == 1 ? 3 : 2;
            if (id >= streams.size() || streams.get(id) == null) {
                break;
            }
            if (id == nextStreamId)
                throw new RpcException("No free stream id");
        }

        var stream = createStream(id);

        sendStreamCreate(id);

        nextStreamId = id;
        return stream;
    }

    public void sendKeepAlive() {
        synchronized (writeLock) {
            if (this.isClosed())
                throw new RpcException("Connection is closed");

            writeUint8(170);

            ErrorLog.info(remoteHost + ":" + remotePort + ": > OP_KEEPALIVE");
        }
    }

    @Override
    public void close() {
        // Nulling socket makes isClosed true, so repeated calls return early. Closing the socket
        // makes any read blocked on it fail.
        if (this.isClosed())
            return;

        try {
            socket.close();
        }
        catch (NullPointerException | IOException e) {}

        socket = null;
        input = null;
        output = null;
    }

    @Override
    public void flush() {
        // On a flush failure the connection is closed before throwing, so later senders see it as
        // closed.
        synchronized (writeLock) {
            if (this.isClosed())
                return;

            try {
                output.flush();
            } catch (NullPointerException | IOException e) {
                close();
                throw new RpcException(e);
            }
        }
    }

    synchronized public void closeStream(RpcStream stream, int streamId) {
        // Accepts only a stream already marked closed that still occupies its slot. A stream whose
        // slot was freed or reassigned gets an IllegalArgumentException. The slot is freed before
        // the close frame is written.
        if (!((BufferedRpcStream)stream).closed) {
            return;
        }

        if (streamId >= streams.size())
            throw new IllegalArgumentException();

        if (stream != streams.get(streamId))
            throw new IllegalArgumentException();

        streams.set(streamId, null);

        synchronized (writeLock) {
            writeUint8(2);
            writeUint16(streamId);

            ErrorLog.info(remoteHost + ":" + remotePort + ": > OP_STREAM_CLOSE(" + streamId + ")");
        }
    }

    @Override
    public RpcStream getPrimaryStream() {
        // The two roles pick opposite ids, so one side's primary stream is the other side's
        // secondary.
        return this.role == 1 ? getStream(0) : getStream(1);
    }

    public boolean isClosed() {
        // The field is read once, so close() nulling it between the two checks cannot cause a
        // NullPointerException.
        var socket = this.socket;
        return socket == null || socket.isClosed();
    }

    @Override
    public RpcStream getSecondaryStream() {
        return this.role == 1 ? getStream(1) : getStream(0);
    }

    public RpcStream getStream(int streamId) {
        // Ids beyond the table and freed slots both throw IllegalArgumentException.
        if (streamId >= streams.size())
            throw new IllegalArgumentException();

        var stream = streams.get(streamId);
        if (stream == null)
            throw new IllegalArgumentException();

        return stream;
    }

    /**
     * extlock is the caller's stream lock. The connection lock is taken before extlock is
     * released. A dispatcher needs extlock to enqueue for that stream, so its wake-up can only
     * come after this caller has either started waiting or become the reader itself. A caller that
     * finds another reader waits for that one frame and returns without reading, and its loop then
     * rechecks the queue. An interrupt during the wait just returns.
     */
    public void readFrame(Lock extlock) {
        if (this.isClosed()) {
            if (extlock != null)
                extlock.unlock();
            throw new RpcException("Connection is closed");
        }

        lock.lock();

        // Note: this method must be called with the external lock held, which will be
        // released before it returns.

        if (extlock != null)
            extlock.unlock();

        try {
            if (processing) {
                // Another thread is reading; wait for it to finish.
                condition.await();

                lock.unlock();
                return;
            }

            lastKeepAliveSent = nowMillis();

            processing = true;
            lock.unlock();

            try {
                // Runs without the connection lock held. The finally block clears processing and
                // wakes the waiters even when reading fails, so they retry or find the connection
                // closed.
                readAndDispatch();
            } finally {
                lock.lock();

                processing = false;
                condition.signalAll();

                lock.unlock();
            }
        } catch (InterruptedException e) {
            lock.unlock();
        }
    }

    /**
     * nanoTime is monotonic, so these values are meaningful only as differences and are unaffected
     * by wall-clock changes.
     */
    private long nowMillis() {
        return System.nanoTime() / 1000000;
    }
}
