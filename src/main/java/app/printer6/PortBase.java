package app.printer6;

/**
 * A printer port that opens by index and configuration and reports the status of each slot.
 */
public abstract class PortBase {
	public abstract int close();

	public abstract int open(int index, String conf);

	public abstract int getSlotStatus(int portNum);
}
