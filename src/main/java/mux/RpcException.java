/*
 * Unchecked exception for I/O and protocol failures, with a message or a cause.
 */
package mux;

public class RpcException extends RuntimeException {
    public RpcException(String message) {
        super(message);
    }

    public RpcException(Throwable cause) {
        super(cause);
    }
}
