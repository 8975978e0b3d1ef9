/*
 * Unchecked RPC exception that carries only a message.
 */
package app.rpc.exception;

@SuppressWarnings("serial")
public class SimpleRpcException extends RuntimeException {

	public SimpleRpcException(String msg) {
		super(msg);
	}
}
