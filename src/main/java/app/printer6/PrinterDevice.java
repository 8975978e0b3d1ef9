package app.printer6;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * PrinterDevice class is an interface for manipulating the binary data<br>
 *
 */
public class PrinterDevice implements TransportListener {
	private int opened;
	private int model;
	private int maxWidth = 0;
	private int maxHeight = 0;
	private DataListener listener;

	private Transport transport = new Transport();

	private int chunkSize = 1500;

	@Override
	public void onTransportData(Transport t, byte[] data) {
		// Read once into a local, so a concurrent setListener(null) cannot clear it between the
		// check and the call.
		DataListener l = this.listener;
		if (l != null) {
			byte[] dt = new byte[1];
			// Only the first byte is forwarded; an empty array would throw.
			dt[0] = data[0];
			l.onData(dt);
		}
	}

	private int reset() {
		opened = 0;
		model = 0;
		return 0;
	}

	public PrinterDevice() {
		reset();
	}

	/**
	 * Shut down the port. <br><br>
	 *
	 * @return 0(success), otherwise error code, -2(port was not opend)
	 */

	public int finish() {
		if (opened == 0) {
			return -2;
		}

		// State is reset only when the transport closed without error.
		int rt = this.transport.close(2);
		if (rt == 0) {
			reset();
		}
		return rt;
	}

	/**
	 * Configure the printer.<br>
	 *
	 * @param width 1 to 5
	 * @param height 7 or 8
	 * @param media 0 to 2
	 * @param printDir 0 or 1
	 * @param space 0
	 * @return 0(success), -1(fail), -2(port was not opend)
	 */
	public int configure(
			int width,
			int height,
			int media,
			int printDir,
			int space) {
		int rt;

		if (this.opened == 0) {
			return -2;
		}

		byte[] request = new byte[64];
		byte[] response = new byte[64];

		// Bytes 0 and 1 stay zero, the parameters fill bytes 2 to 6, and 7 bytes are sent.
		request[0] = 0;
		request[1] = 0;
		switch (width) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			request[2] = (byte) width;
			break;

		default:
			return -1;
		}
		switch (height) {
		case 7:
		case 8:
			request[3] = (byte) height;
			break;

		default:
			return -1;
		}
		switch (media) {
		case 0:
		case 1:
		case 2:
			request[4] = (byte) media;
			break;

		default:
			return -1;
		}
		switch (printDir) {
		case 0:
		case 1:
			request[5] = (byte) printDir;
			break;

		default:
			return -1;
		}
		switch (space) {
		case 0:
			request[6] = (byte) space;
			break;

		default:
			return -1;
		}

		rt = transport.execute(
				3,
				request, 7,
				response);

		if (rt == 0) {
			// get long byte orders
			ByteBuffer buf = ByteBuffer.wrap(response);

			buf.order(ByteOrder.LITTLE_ENDIAN);

			// The response begins with two little-endian ints; bytes 00 04 00 00 give 1024.
			maxWidth = buf.getInt();
			maxHeight = buf.getInt();
		}

		return rt;
	}

	/**
	 * Stop the printer.<br>
	 *
	 * @return 0(success), otherwise error code, -2(port was not opend)
	 */

	public int stop() {
		int rt;

		if (opened == 0) {
			return -2;
		}

		byte[] request = new byte[64];
		byte[] response = new byte[64];

		rt = transport.execute(
				4,
				request, 0,
				response);

		if (rt != 0) {
			return rt;
		}

		this.maxWidth = 0;
		this.maxHeight = 0;

		return 0;
	}

	/**
	 * Get printer model.
	 *
	 * @return model
	 */

	int getModel() {
		return this.model;
	}

	/**
	 * Get the status byte (byte 4 of the status bytes)
	 *
	 * @return 0(success), otherwise error code, -2(port was not opend)
	 */
	public int readStatus(int[] status) {
		int rt;

		if (this.opened == 0) {
			return -2;
		}

		byte[] buffer = new byte[64];

		rt = readStatusBytes(buffer);

		if (rt == 0) {
			// Only byte 4, as 0 to 255; status needs at least one element.
			status[0] = buffer[4]&0xFF;
		}

		return rt;
	}

	public int waitUntilReady() {
		int rt;
		int i = 0;

		while (true) {
			rt = this.write(new byte[1], 0);
			if (rt != 0) {
				return rt;
			}

			StatusReport[] reports = new StatusReport[1];

			reports[0] = new StatusReport(this);
			rt = this.readStatusReport(reports);
			if (rt != 0) {
				return rt;
			}
			if (reports[0].widthValue >= this.maxWidth) {
				break;
			}
			// At most 102 status reads, with no delay between them, before -9 is returned.
			if (i > 100) {
				return -9;
			}
			i ++;
		}
		return rt;
	}


	/**
	 * Get printer status - 6 bytes
	 *
	 * @param buffer
	 *            Buffer to receive 6 bytes
	 * @return 0(success), -1(bad buffer), -2(port was not opend)
	 */
	public int readStatusBytes(byte[] buffer) {
		int rt;

		if (this.opened == 0) {
			return -2;
		}

		if ((buffer == null) || (buffer.length < 6)) {
			return -1;
		}

		byte[] request = new byte[64];
		byte[] response = new byte[64];

		rt = transport.execute(
				7,
				request, 0,
				response);

		if (rt == 0) {
			// Only the first 6 response bytes are copied.
			for (int i = 0; i < 6; i ++) {
				buffer[i] = response[i];
			}
		}

		return rt;
	}

	/**
	 * Get status report
	 *
	 * @param reports
	 * @return 0(success), otherwise error code, -2(port was not opend)
	 */
	public int readStatusReport(StatusReport[] reports) {
		int rt;

		if (reports == null) {
			return -1;
		}

		byte[] status = new byte[64];

		rt = readStatusBytes(status);
		if (rt == 0) {
			// Only reports[0] is filled, and it must not be null.
			reports[0].parse(status);
		}
		return rt;
	}

	/**
	 * Open port
	 *
	 * @param connectionType Connection type of the printer (1 to 8).
	 * @param port is port value corresponding to the connection type.
	 * @param address is address value (not passed on).
	 *
	 * @return 0(success), -1(fail), otherwise error code
	 */
	public int open(int connectionType, int port, String address) {
		int rt;

		switch (connectionType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			break;
		default:
			return -1;
		}

		rt = this.transport.open(
				1,
				10,
				5,
				connectionType,
				port,
				null);
		if (rt == 0) {
			// The model is the connection type, which TextPrinter compares with 7. The address is
			// not passed on.
			this.model = connectionType;
			this.opened = 1;
		}

		return rt;
	}

	/**
	 * Read print result<br>
	 * @param data
	 * @return copied data length, otherwise error code
	 */
	public int readData(byte[] data) {
		int rt;

		if (opened == 0) {
			return -2;
		}

		byte[] request = new byte[64];
		// Sized by maxHeight, which is 0 before configure. The count returned is capped at
		// data.length.
		byte[] statusBack = new byte[this.maxHeight];

		rt = this.transport.execute(
				6,
				request, 0,
				statusBack);

		if (rt == 0) {
			int length;
			length = this.transport.getReceivedLength();
			int copyLength = length > data.length ? data.length : length;

			for (int i = 0; i < copyLength; i++) {
				data[i] = statusBack[i];
			}
			return copyLength;
		}

		return rt;
	}


	public int setListener(DataListener listener) {
		// The field changes even if the transport call then fails.
		this.listener = listener;
		int rt = 0;
		if (this.transport != null) {
			if (listener != null) {
				rt = this.transport.execute(
						11,
						new byte[] { 0x01 }, 1,
						new byte[4]);
				if (rt == 0) {
					rt = this.transport.setListener(this);
				}
			}
			else {
				rt = this.transport.execute(
						11,
						new byte[1], 1,
						new byte[4]);
				if (rt == 0) {
					rt = this.transport.setListener(null);
				}
			}
		}
		return rt;
	}

	/**
		Set flags affecting device operations
		<p>
		Only bits 0x01 and 0x08 are sent.

		@param flags flags bitfield
		@return 0(success), otherwise error code, -2(port was not opend)
	*/

	public int setFlags(int flags) {
		if (opened == 0)
			return -2;

		byte[] request = new byte[64];
		byte[] response = new byte[64];

		// Masked to 0x09, so other bits have no effect.
		request[0] = (byte)(flags & 0x9);

		return transport.execute(
				9,
				request, 0x1,
				response);
	}

	/**
	 * Write binary data to port, split into chunks<br>
	 *
	 * @param data Buffer that contains binary data to be written
	 * @param size Number of bytes to write
	 * @return 0(success), -1(fail), -2(port was not opend)
	 */

	public int write(byte[] data, int size) {
		int rt = 0;

		if (this.opened == 0) {
			return -2;
		}

		// Sizes over maxWidth fail with -1. maxWidth is 0 before configure and after stop, so only
		// empty writes pass then. Only the first size bytes of data are sent.
		if (size > data.length | size > this.maxWidth) {
			return -1;
		}

		ByteBuffer buffer = ByteBuffer.wrap(data);
		byte[] status = new byte[64];
		byte[] subData;
		int subSize = 0;

		if (size != 0) {
			int total = size;
			while (total > 0) {
				// Data goes out in chunks of chunkSize: 3200 bytes go as 1500, 1500, 200. A
				// failing chunk returns at once, after earlier chunks were already sent.
				subSize = total > this.chunkSize ? this.chunkSize : total;
				subData = new byte[subSize];
				buffer = buffer.get(subData, 0, subSize);
				rt = this.transport.execute(
						5,
						subData, subSize,
						status);
				if (rt != 0) {
					return rt;
				}
				total -= subSize;
			}
		}
		else {/* nothing to send: send an empty write */
			// A zero size still issues a zero-length transport write.
			subData = new byte[1];
			rt = this.transport.execute(
					5,
					subData, 0,
					status);
			return rt;
		}

		return rt;
	}
}
