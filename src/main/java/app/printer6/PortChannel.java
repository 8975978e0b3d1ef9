package app.printer6;

/**
 * One channel of a MultiChannelPort.
 * <p>
 * This class is constructed from MultiChannelPort.open()
 * The normal application does not need to use this class.
 * </p>
 */
@SuppressWarnings("unused")
class PortChannel {
	private Transport transport;
	private int opened;
	private int channel;

	final MultiChannelPort owner;

	private int reset() {
		opened = 0;
		channel = 0;
		return 0;
	}


	/** Constructor for only use in this library */
	public PortChannel(MultiChannelPort owner) {
		this.owner = owner;
		reset();
		this.transport = new Transport();
	}


	/**
	 * Shut down the port.
	 *
	 * @return 0(success), otherwise error code, -2(port was not opend)
	 */
	public int close() {
		if (this.opened == 0) {
			return -2;
		}

		// Fields are reset even when the transport reports an error.
		int rt = this.transport.close(2);

		reset();
		return rt;
	}

	/**
	 * deviceId also becomes the channel number; MultiChannelPort passes 1 up to its slot count.
	 */
	public int open(int deviceId, int type, String adrs) {
		int rt = this.transport.openChannel(
				1,
				3,
				deviceId,
				type,
				adrs);

		if (rt != 0) {
			reset();
			return rt;
		}
		this.opened = 1;
		this.channel = deviceId;
		return rt;
	}

	/**
	 * <p>
	 * It gets the port status
	 * </p>
	 *
	 * @return 0(success), otherwise error code, -2(port was not opend)
	 */
	public int queryStatus() {
		if (opened == 0) {
			return -2;
		}

		byte[] request = new byte[64];
		byte[] response = new byte[64];

		// The request is empty and the response is discarded; only the return code is reported.
		int rt = transport.execute(
				3,
				request, 0,
				response);
		return rt;
	}


}
