/*
 * Exposes a BufferedRpcStream's receive queue as an InputStream. Reads drain the queued chunks and
 * return -1 once the peer's EOF has arrived and the queue is empty. Until then they pull frames
 * from the connection until data or EOF shows up.
 */
package mux;

import java.io.IOException;
import java.io.InputStream;

class StreamInputStream extends InputStream {
    final BufferedRpcStream stream;

    @Override
    public int read() throws IOException {
        byte[] ca = new byte[1];
        // With a length of 1, the array read returns either 1 or -1.
        if (this.read(ca) < 1) {
            return -1;
        }

        return ca[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Returns at most the rest of the first chunk. Example: a 10-byte chunk with readOffset 4
        // and length 100 yields 6 and removes the chunk. readFrame is entered with the stream lock
        // held and releases it, so each loop pass locks again.
        stream.checkReadable();

        while (true) {
            stream.lock.lock();
            if (stream.chunks.size() > 0) {
                var chunk = stream.chunks.get(0);

                var len = Math.min(
                        Math.min(length, chunk.length - stream.readOffset),
                        buffer.length - offset);

                System.arraycopy(chunk, stream.readOffset, buffer, offset, len);
                stream.readOffset += len;
                if (stream.readOffset == chunk.length) {
                    stream.readOffset = 0;
                    stream.chunks.remove(0);
                }

                stream.bytesRead += len;

                stream.lock.unlock();

                return len;
            }
            if (stream.remoteEof) {
                stream.eofReached = true;

                stream.lock.unlock();

                return -1;
            }

            ((SocketRpcConnection)stream.connection).readFrame(stream.lock);
        }
    }

    StreamInputStream(BufferedRpcStream stream) {
        this.stream = stream;
    }

    @Override
    public void close() throws IOException {
        // This only blocks further reads. Queued data stays and nothing is sent to the peer.
        stream.inputClosed = true;
    }
}
