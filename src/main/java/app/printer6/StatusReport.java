/*
 * Holds the fields decoded from the six status bytes. PrinterDevice.readStatusReport fills one
 * through parse, and waitUntilReady compares its widthValue with the maximum width set by
 * configure.
 */
package app.printer6;

public class StatusReport {
	/*package*/final PrinterDevice owner;

	public int widthValue;
	public int heightValue;
	public boolean ready;
	public boolean busy;
	public boolean paperOut;
	public boolean coverOpen;
	private boolean jammed;
	private boolean overheated;
	private boolean lowBattery;
	private boolean cutterError;
	private boolean feedError;


	public StatusReport(PrinterDevice owner) {
		this.owner = owner;
		this.widthValue = 0;
		this.heightValue = 0;
		this.coverOpen = false;
		this.paperOut = false;
		this.busy = false;
		this.ready = false;
		this.jammed = false;
		this.overheated = false;
		this.lowBattery = false;
		this.cutterError = false;
		this.feedError = false;
	}


	/**
	 * Bytes 0–1 and 2–3 are unsigned little-endian pairs, e.g. {0x10, 0x02} gives 16 + 256 * 2 =
	 * 528. Bits 0–3 of byte 4 and bits 0–4 of byte 5 each set one flag. The array needs at least
	 * six bytes.
	 */
	public void parse(byte[] status) {
		this.widthValue = (status[0]&0xFF) + 256 * (status[1]&0xFF);
		this.heightValue = (status[2]&0xFF) + 256 * (status[3]&0xFF);
		this.ready = (status[4] & 0x01) != 0x00;
		this.busy = (status[4] & 0x02) != 0x00;
		this.paperOut = (status[4] & 0x04) != 0x00;
		this.coverOpen = (status[4] & 0x08) != 0x00;
		this.feedError = (status[5] & 0x01) != 0x00;
		this.cutterError = (status[5] & 0x02) != 0x00;
		this.lowBattery = (status[5] & 0x04) != 0x00;
		this.overheated = (status[5] & 0x08) != 0x00;
		this.jammed = (status[5] & 0x10) != 0x00;
	}
}
