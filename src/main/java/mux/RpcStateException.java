/*
 * Unchecked exception that carries only a message.
 */
package mux;

public class RpcStateException extends RuntimeException {
    public RpcStateException(String message) {
        super(message);
    }
}
