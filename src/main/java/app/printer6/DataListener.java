package app.printer6;

/**
 *<p>
 * Listener to be notified of data receive
 *</p>
 */
public interface DataListener {
	/**
	 * PrinterDevice delivers only the first byte of each transport packet, as a one-byte array.
	 */
	public void onData(byte[] data);
}
