package app.printer6;

/**
 * MultiChannelPort class opens and controls several channels at once.
 */

public class MultiChannelPort extends PortBase {
	private int port;
	private String address;
	private int slotCount = 4;
	private int opened;
	private PortChannel[] slots = null;
	private int[] slotStatus;

	private int resetOpened() {
		this.opened = 0;
		return 0;
	}

	public MultiChannelPort(int port, String address) {
		resetOpened();
		this.port = port;
		this.address = address;
	}

	@Override
	public int close() {
		if (this.opened == 0) {
			return -2;
		}

		int rt = 0;
		for (int i = 0; i < this.slotCount; i++) {
			if (this.slots[i] == null) {
				continue;
			}
			int rtTmp  = this.slots[i].close();
			if (rtTmp != 0) {
				// Close errors from channels whose open failed are ignored.
				if ((this.slotStatus[i]) == 0) {
					rt = rtTmp;
				}
			}
		}
		if (rt == 0) {
			resetOpened();
		}

		// Arrays are dropped and opened cleared even when rt is nonzero.
		this.slotStatus = null;
		this.opened = 0;
		this.slots = null;
		return rt;
	}

	/**
	 *Open port.<br>
	 *Every channel is initialized.
	 *If the channel which failed to be initialized, all subsequent operations for that channel will not be performed.
	 *
	 * @param index is passed to each channel.
	 * @param conf is passed to each channel.
	 *
	 * @return 0(success), otherwise error code
	 */
	@Override
	public int open(int index, String conf) {
		int rt = 0;

		this.slotStatus = new int[this.slotCount];
		// Slots are built once and reused by later opens; statuses are rebuilt every time.
		if (this.slots == null) {
			this.slots = new PortChannel[this.slotCount];
			for (int i = 0; i < this.slotCount; i++) {
				this.slots[i] = new PortChannel(this);
			}
		}
		for(int i = 0; i < this.slotCount; i++) {
			// Channels are numbered from 1. Only -8 and -3 fail the whole open; other channel
			// errors leave rt at 0 and only mark that slot.
			this.slotStatus[i] = this.slots[i].open(i + 1, index, conf);
			if (this.slotStatus[i] != 0) {
				if (this.slotStatus[i] == -8) {
					rt = -8;
				} else if (this.slotStatus[i] == -3){
					rt = -3;
				}
			}
		}

		if (rt == 0) {
			this.opened = 1;
		} else {
			for (int i = 0; i < this.slotCount; i++) {
				if (this.slotStatus[i] == 0) {
					this.slots[i].close();
				}
			}
		}
		return rt;
	}

	@Override
	public int getSlotStatus(int portNum) {
		int rt = 0;

		if (this.opened == 0) {
			return -2;
		}

		if ((portNum < 1) || (portNum > this.slotCount)) {
			return -1;
		}

		// portNum is 1-based; a slot whose open failed reports 0 without a query.
		if ((this.slots[portNum - 1] != null) && (this.slotStatus[portNum - 1] == 0)) {
			rt = this.slots[portNum - 1].queryStatus();
		}
		return rt;
	}
}
