package service;

import mux.RpcStream;

/** Opens a new mux stream joined to the local MySQL socket. */
public interface SocketStreamSource {
    RpcStream createStream() throws Exception;
}
