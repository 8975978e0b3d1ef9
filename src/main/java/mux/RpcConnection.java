/*
 * Connection with two fixed streams, new-stream creation and output flushing.
 */
package mux;

import java.io.Closeable;

public interface RpcConnection extends Closeable {
    RpcStream getPrimaryStream();
    RpcStream newStream();
    void flush();
    RpcStream getSecondaryStream();
}
