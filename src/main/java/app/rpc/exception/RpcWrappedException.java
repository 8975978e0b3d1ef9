/*
 * Unchecked exception for RPC errors, built from a message, a cause, or both.
 */
package app.rpc.exception;

@SuppressWarnings("serial")
public class RpcWrappedException extends RuntimeException {
	public RpcWrappedException(String msg) {
		super(msg);
	}
	public RpcWrappedException(String msg, Throwable cause) {
		super(msg, cause);
	}
	public RpcWrappedException(Throwable cause) {
		super(cause);
	}
}
