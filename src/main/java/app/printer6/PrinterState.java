package app.printer6;

/**
 * What a TextPrinter last showed: backlight mode and the text and character size of each line.
 */
class PrinterState {
	final TextPrinter owner;
	int backlight;
	byte[] line1;
	byte[] line2;
	byte[] line3;
	int size1;
	int size2;

	PrinterState(TextPrinter owner) {
		this.owner = owner;
	}

	/** Nothing shown: backlight off, empty lines. */
	void reset() {
		backlight = 0;
		line1 = new byte[0];
		line2 = new byte[0];
		line3 = new byte[0];
		size1 = 0;
		size2 = 0;
	}
}
