/*
 * Server-side handler for one incoming request. It reads the method id and parameter count, and
 * for id 1000 with no parameters it asks the SocketStreamSource for a new stream and replies with
 * that stream's id. Any exception while creating that stream is logged and sent back as an error
 * reply instead of being thrown. Only I/O errors on the request stream close it and raise
 * RpcException.
 */
package app.rpc.client;

import java.io.IOException;

import app.log.ErrorLog;
import service.SocketStreamSource;
import mux.RpcConnection;
import mux.RpcException;
import mux.RpcStream;

public class MysqlSocketHandler {

    RpcConnection channel;
    RpcStream stream;

    SocketStreamSource socketSource;

    public MysqlSocketHandler(RpcConnection channel, RpcStream stream, SocketStreamSource socketSource) {
        this.channel = channel;
        this.stream = stream;
        this.socketSource = socketSource;
    }

    //createStreamToMysqlSocket:1000
    public void createStreamToMysqlSocket2() {
        try {
            // Both header fields are read before the id is checked: a 2-byte method id, then a
            // 1-byte parameter count.
            int metadata = stream.readUint16();
            int hints = stream.readUint8();
            // Calls with another method id are ignored
            if (metadata != 1000) {
                return;
            }

            if (hints != 0) {
                throw new RuntimeException(
                    "Parameter count mismatch in RPC call: " +
                        "synora.rpc.cloudrpc.TpvRpcInterface#createStreamToMysqlSocket, " +
                        "received " + hints + ", " +
                    "expecting 0");
            }

            try{
                RpcStream socketStream = this.socketSource.createStream();
                // Reply tag 7 is followed by the new stream's id, which is written as a length
                // field.
                stream.writeUint8(7); // stream
                stream.writeLength(socketStream.getId());
            } catch (Exception e) {
                ErrorLog.e("Error en createStreamToMysqlSocket()", e); 
                stream.writeUint8(8); // exception
                stream.writeString( e.toString() );
            }
            // The flush runs after both the success reply and the error reply.
            stream.flush();
        } catch (IOException e) {
            stream.close();
            throw new RpcException(e);
        }

    }
}
