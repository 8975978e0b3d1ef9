/*
 * Runs a print job over a BasePrinter connection. open() connects and checks setup;
 * processCommands() parses an escape-coded string into printer bytes and writes them; finish()
 * flushes what is buffered, adds a footer, reads status and releases the connection. Plain text
 * between escapes collects in a text buffer, and ESC_FO parks encoded text in a byte buffer. Each
 * recognised command first flushes both buffers into a shared list of byte arrays, applies its own
 * transform through the encoder and writes the list out. Most failures come back as int codes
 * normalised by toErrorCode, and an abort flag shared under a lock is checked between commands.
 */
package app.printer6;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import printer.BarcodeAlignment;
import app.printer7.BarcodeType;
import app.printer7.BasePrinter;
import app.printer7.EscCommand;
import app.printer7.HriPosition;
import app.printer7.ReceiptPrinter;

/**
 * Printing session over a printer connection.
 *
 */
public class PrinterSession {
	// -------------------------------------------------------------------------
	// Field members
	// -------------------------------------------------------------------------
	private BasePrinter connection = null;
	/**
	 * Obtained from the connection's getCommands() in open(); every byte transform in
	 * processCommands and finish goes through it.
	 */
	private ReceiptPrinter encoder = null;

	/**
	 * Holds plain text found between escape commands until the next command or finish() encodes
	 * it; null before open() and after finish().
	 */
	private StringBuilder textBuffer = null;
	/**
	 * Encoded blocks parked by the ESC_FO command; mergeBytes joins them into one array ahead of
	 * the next command's output.
	 */
	private List<byte[]> byteBuffer = null;

	/**
	 * While true, the next processCommands call initializes the printer before parsing; open()
	 * sets it again so each opened session starts a fresh job.
	 */
	private boolean initialized = true; 
	/**
	 * Read and cleared only inside synchronized(lock), so once set it is consumed by the first
	 * check that sees it and stops a single run of processCommands.
	 */
	private boolean aborted = false; 
	/**
	 * Guards only the aborted flag; the buffers and connection are accessed without it.
	 */
	private Object lock = new Object();

	// -------------------------------------------------------------------------
	// Private methods
	// -------------------------------------------------------------------------
	private List<byte[]> mergeBytes(List<byte[]> commands){
		// Concatenates every parked block into a single array so they go out as one entry; the
		// commands argument only receives the result. Example: blocks of 3 and 5 bytes become one
		// 8-byte entry appended to commands.
		ByteArrayOutputStream btsFooter = new ByteArrayOutputStream();
		for (byte[] bts : this.byteBuffer) {
			// ByteArrayOutputStream does no I/O; the catch exists because write(byte[]) is
			// declared on OutputStream with a checked IOException.
			try {
				btsFooter.write(bts);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		commands.add(btsFooter.toByteArray());
		// Clearing after the merge keeps the same blocks from being sent again by a later command
		// or finish().
		this.byteBuffer.clear();
		return  commands;
	}

	// -------------------------------------------------------------------------
	// Public methods
	// -------------------------------------------------------------------------
	/**
	 * End all job of printing.
	 * 
	 * @return If have no error, return will return 0.
	 */
	public int finish() {
		// Check connect
		if (this.connection == null)
			return -2;
		// Stays 0 unless the write fails; a failed write takes precedence over the status read
		// below.
		int nErrCode = 0;

		// Create commands
		// + Appends data of text/barcode buffer
		List<byte[]> commands = new ArrayList<>();
		// Parked blocks are merged before pending text is encoded, so they come first in the
		// output.
		if (!this.byteBuffer.isEmpty())
			commands = mergeBytes(commands);

		if (textBuffer.length() > 0)
			commands = this.encoder.encodeLabel(commands, textBuffer.toString());

		// + Create footer
		if (!commands.isEmpty()) {
			// The footer is added only when something is pending, so finish() on an idle session
			// writes nothing and only reads status.
			List<byte[]> data = this.encoder.buildFooter(commands);
			try {
				commands = writeChunks(data);
			} catch (IOException e) {
				// -117 is the fallback when the connection reports no recognised last error; a
				// recognised nonzero code replaces it.
				nErrCode = -117;
				int nLastError = toErrorCode(this.connection.getLastError());
				if (nLastError != 0)
					nErrCode = nLastError;
			}
		}

		// Check status
		int nStatus = toErrorCode(this.connection.readStatus());
		// Status is read even after a failed write, but it only fills in the result when no
		// earlier error was recorded. Example: the write fails with -5 and status is -8, so the
		// result is -5.
		if (nStatus != 0 && nErrCode == 0)
			nErrCode = nStatus;

		// Release memory
		this.connection = null;
		// Dropping the connection and encoder makes processCommands, setBitmap and finish return
		// -2 until open() accepts a connection again.
		this.encoder = null;
		this.textBuffer = null;

		return nErrCode;
	}
	 
	/**
	 * To initialize the session.
	 * 
	 * @return In case that have an error, this method will return it.
	 */
	public int open(BasePrinter connection) {
		// A session holds one connection at a time; opening again before finish() returns -1 and
		// keeps the current connection.
		if (this.connection != null)
			return -1;

		// The connection is opened and its getSpacing() result checked before anything is stored,
		// so a failure leaves the session unopened. Example: open() returns -5, this method
		// returns -5 and the connection field stays null.
		int nErrCode = toErrorCode(connection.open());
		if (nErrCode == 0)
			nErrCode = toErrorCode(connection.getSpacing());

		// Buffers are created fresh here, so text or blocks from an earlier session do not carry
		// over.
		if (nErrCode == 0) {
			this.textBuffer = new StringBuilder(128);
			this.byteBuffer = new ArrayList<>();
			this.connection = connection;
			this.encoder = this.connection.getCommands();
			// Mark as new job
			this.initialized = true;
			// Clear abort flag
			synchronized (this.lock) { this.aborted = false; }
		}

		return nErrCode;
	}

	/**
	 * To process commands
	 * 
	 * @param commands command list.
	 * @return In case that have an error, this method will return it. 
	 * 		   If have no error, return will return 0.
	 */
	public int processCommands(String commands) {
		// Check connect
		if (this.connection == null)
			return -2;
		// Check input
		if (commands == null)
			return -1;
		// An empty string is a no-op that skips both the abort check and printer initialization.
		if (commands.length() == 0)
			return 0;

		// Check abort flag
		synchronized (this.lock) {
			// An abort raised before parsing starts cancels the whole call with -118 and clears
			// the flag.
			if (this.aborted) {
				this.aborted = false;
				return -118;
			}
		}

		// Check is new job? if "true", setup the initial status
		if (this.initialized) {
			// Initialization runs on the first nonempty call after open(); initialized is cleared
			// only when it succeeds, so a failure here is retried on the next call.
			try {
				// Initialized
				this.connection.initialize();
				// Passes the connection's isEnabled() to setInverted and its getLeftMargin() to
				// setDensity before any command is encoded.
				this.encoder.setInverted(this.connection.isEnabled());
				this.encoder.setDensity(this.connection.getLeftMargin());
				this.initialized = false;
			} catch (IOException e) {
				int nErrCode = toErrorCode(this.connection.getLastError());
				// A failure during initialization returns the connection's recognised last error,
				// or -117 if it reports none.
				return nErrCode != 0 ? nErrCode : -117;
			}
		}

		// Create commands
		List<byte[]> commandBytes = new ArrayList<>();
		String sInput = commands;
		String sRemain = commands;
		int nErrCode = 0;
		int nLength = sInput.length();

		try {
			// Each pass asks the encoder to split the remaining input. The code uses element 0 as
			// the token, element 1 as its argument text and element 2 as the input still to parse.
			// Fewer than three elements ends the loop with the remainder unparsed.
			while (nLength > 0) {
				List<String> params = this.encoder.tokenize(sRemain);
				if (params.size() < 3)
					break;
				String token = params.get(0);
				// Command branches share one pattern: merge parked blocks, encode pending text and
				// prefix it through prependLabel with the token, apply the command's own
				// transform, write everything out, advance past the command, then stop if an abort
				// was raised.
				if (token.equals(EscCommand.ESC_P.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					// Check scale
					int scale = 100;
					// Element 3 of the parsed escape is the scale; an empty field keeps the
					// default 100, while "50" gives 50. A non-numeric value throws
					// NumberFormatException out of this method, since only IOException is caught.
					String sScale = this.encoder.parseEscape(params.get(1)).get(3);
					if (sScale.length() > 0)
						scale = Integer.valueOf(sScale);
					// Resize
					commandBytes = this.encoder.scaleRows(commandBytes, scale);
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						// Checking after the write means an abort stops parsing only once the
						// current command has been sent; the rest of the input stays in sRemain.
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_FP.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					// Check density
					int nDensity = this.connection.getDensity();
					// The connection's getDensity() is applied only when positive; zero or a
					// negative value skips encodeRows.
					if (nDensity > 0)
						commandBytes = this.encoder.encodeRows(commandBytes, nDensity);
					// Check scale
					int scale = 100;
					String sScale = this.encoder.parseEscape(params.get(1)).get(3);
					if (sScale.length() > 0)
						scale = Integer.valueOf(sScale);
					// Resize
					commandBytes = this.encoder.scaleRows(commandBytes, scale);
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_SP.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					// Check density
					int nDensity = this.connection.getDensity();
					if (nDensity > 0)
						commandBytes = this.encoder.encodeRows(commandBytes, nDensity);
					// Check scale
					int scale = 100;
					String sScale = this.encoder.parseEscape(params.get(1)).get(3);
					if (sScale.length() > 0) scale = Integer.valueOf(sScale);
						// Resize
					List<byte[]> data = this.encoder.scaleRows(commandBytes, scale);
						// Add padding
					data = this.encoder.appendPadding(data);
					// This command follows the same steps as ESC_FP, with appendPadding applied
					// after scaling and before the write.
					commandBytes = writeChunks(data);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_B.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					List<String> subparams = this.encoder.parseEscape(params.get(1));
					// The transform runs only when the first parsed field repeats the token;
					// otherwise the branch just writes the flushed data. Element 3 here has no
					// empty-field default and must be numeric.
					if (subparams.size() > 0 && token.equals(subparams.get(0))) {
						int level = Integer.valueOf(subparams.get(3));
						commandBytes = this.encoder.scale(commandBytes, level);
						this.textBuffer.setLength(0);
					}
					// Set buffer
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_TL.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					// cutPaper receives the list that already holds the flushed blocks and text.
					List<byte[]> data = this.encoder.cutPaper(commandBytes);
					commandBytes = writeChunks(data);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_BL.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					// buildFooter is applied to the flushed data here as well as in finish().
					List<byte[]> data = this.encoder.buildFooter(commandBytes);
					commandBytes = writeChunks(data);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_SL.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					// Add padding
					List<byte[]> data = this.encoder.appendPadding(commandBytes);
					commandBytes = writeChunks(data);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_LF.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					List<String> subparams = this.encoder.parseEscape(params.get(1));
					if (subparams.size() > 0 && token.equals(subparams.get(0))) {
						int value = 1;
						String sValue = subparams.get(3);
						// An empty element 3 passes 1 to encodeRows; "3" passes 3.
						if (sValue.length() > 0) value = Integer.valueOf(sValue);
						commandBytes = this.encoder.encodeRows(commandBytes, value);
						this.textBuffer.setLength(0);
					}

					// Set buffer
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_UF.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					List<String> subparams = this.encoder.parseEscape(params.get(1));
					if (subparams.size() > 0 && token.equals(subparams.get(0))) {
						int count = 1;
						String sValue = subparams.get(3);
						// An empty element 3 passes 1 to trimRows.
						if (sValue.length() > 0) count = Integer.valueOf(sValue);
						commandBytes = this.encoder.trimRows(commandBytes, count);
						this.textBuffer.setLength(0);
					}

					// Set buffer
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_RF.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					List<String> subparams = this.encoder.parseEscape(params.get(1));
					if (subparams.size() > 0 && token.equals(subparams.get(0))) {
						int value = 1;
						String sValue = subparams.get(3);
						// An empty element 3 passes 1 to pad.
						if (sValue.length() > 0) value = Integer.valueOf(sValue);
						commandBytes = this.encoder.pad(commandBytes, value);
						this.textBuffer.setLength(0);
					}

					// Set buffer
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_E.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					// Raw data
					List<String> subparams = this.encoder.parseEscape(params.get(1));
					// Element 4 is added as raw bytes. ISO-8859-1 maps each char from 0 to 255 to
					// one byte of the same value, so the escape can carry binary data; chars
					// outside that range become '?'.
					if (subparams.size() > 0 && token.equals(subparams.get(0)))
						commandBytes.add(subparams.get(4).getBytes("ISO-8859-1"));

					// Set buffer
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				// Check command: Barcode
				} else if (token.equals(EscCommand.ESC_R.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					List<String> subparams = this.encoder.parseEscape(params.get(1));
					if (subparams.size() > 0 && token.equals(subparams.get(0))) {
						// Barcode type
						BarcodeType type = null;
						// Element 4 selects the 1D type by number. Codes 101 to 110 except 105 map
						// to a type; any other code leaves type null, so no barcode is built,
						// though flushed text is still written.
						switch(Integer.valueOf(subparams.get(4))) {
							case 101:
								type = BarcodeType.BAR_UPCA; break;
							case 102:
								type = BarcodeType.BAR_UPCE; break;
							case 103:
								type = BarcodeType.BAR_JAN8; break;
							case 104:
								type = BarcodeType.BAR_JAN13; break;
							case 106:
								type = BarcodeType.BAR_ITF; break;
							case 107:
								type = BarcodeType.BAR_CODABAR; break;
							case 108:
								type = BarcodeType.BAR_CODE39; break;
							case 109:
								type = BarcodeType.BAR_CODE93; break;
							case 110:
								type = BarcodeType.BAR_CODE128; break;
						}
						// Barcode options
						int height = Integer.valueOf(subparams.get(5));
						int width = Integer.valueOf(subparams.get(6));
						int align = Integer.valueOf(subparams.get(7));
						BarcodeAlignment alignment = null;
						// Alignment accepts only -3 to -1 and HRI position only -13 to -11.
						// Example: align -2 gives BAR_CENTER, while 0 leaves alignment null and
						// skips the barcode.
						switch(align) {
						case -3: alignment = BarcodeAlignment.BAR_RIGHT; break;
						case -2: alignment = BarcodeAlignment.BAR_CENTER; break;
						case -1: alignment = BarcodeAlignment.BAR_LEFT; break;
						}
						HriPosition position = null;
						switch(Integer.valueOf(subparams.get(8))) {
							case -13:
								position = HriPosition.BAR_BELOW; break;
							case -12:
								position = HriPosition.BAR_ABOVE; break;
							case -11:
								position = HriPosition.BAR_NONE; break;
						}
						// Barcode text
						String text = subparams.get(9);
						// Create commands
						if (type != null && alignment != null && position != null)
							commandBytes = this.encoder.buildCommands(commandBytes, type, width, height, alignment, position, text);
					}
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				// Check command: 2D Barcode
				} else if (token.equals(EscCommand.ESC_Q.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					List<String> subparams = this.encoder.parseEscape(params.get(1));
					if (subparams.size() > 0 && token.equals(subparams.get(0))) {
						// Barcode type
						BarcodeType type = null;
						// Only code 201 is recognised here, mapping to BAR_QRCODE.
						switch(Integer.valueOf(subparams.get(4))) {
							case 201:
								type = BarcodeType.BAR_QRCODE; break;
						}
						// Barcode options
						int width = Integer.valueOf(subparams.get(5));
						int height = Integer.valueOf(subparams.get(6));
						int model = Integer.valueOf(subparams.get(7));
						int module = Integer.valueOf(subparams.get(8));
						int direction = Integer.valueOf(subparams.get(9));
						int align = Integer.valueOf(subparams.get(10));
						// Any other value is centered
						BarcodeAlignment alignment = BarcodeAlignment.BAR_CENTER;
						// Unlike the 1D branch, an unmatched align keeps the center default, so
						// only the type and a nonempty text decide whether renderPage runs.
						switch(align) {
						case -3: alignment = BarcodeAlignment.BAR_RIGHT; break;
						case -2: alignment = BarcodeAlignment.BAR_CENTER; break;
						case -1: alignment = BarcodeAlignment.BAR_LEFT; break;
						}
						// Barcode text
						String text = subparams.get(11);
						// Create commands
						if (type != null && alignment != null && text.length() > 0)
							commandBytes = this.encoder.renderPage(commandBytes, type, width, height, model, module, direction, alignment, text);
					}
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_DL.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					List<String> subparams = this.encoder.parseEscape(params.get(1));
					if (subparams.size() > 0 && token.equals(subparams.get(0))) {
						// Elements 4 to 9 go to applyLayout in order; all six must be numeric.
						int vertical = Integer.valueOf(subparams.get(4));
						int start = Integer.valueOf(subparams.get(5));
						int step = Integer.valueOf(subparams.get(6));
						int width = Integer.valueOf(subparams.get(7));
						int density = Integer.valueOf(subparams.get(8));
						int direction = Integer.valueOf(subparams.get(9));
						commandBytes = this.encoder.applyLayout(commandBytes, vertical, start, step, width, density, direction);
					}
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_FT.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					List<String> subparams = this.encoder.parseEscape(params.get(1));
					if (subparams.size() > 0 && token.equals(subparams.get(0))) {
						// Element 3 is the mode for interleave and must be numeric.
						int mode = Integer.valueOf(subparams.get(3));
						commandBytes = this.encoder.interleave(commandBytes, mode);
						this.textBuffer.setLength(0);
					}

					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_BB.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					List<String> subparams = this.encoder.parseEscape(params.get(1));
					if (subparams.size() > 0 && token.equals(subparams.get(0))) {
						// invert is true unless element 2 equals "|!"; element 3 defaults to 0
						// when empty.
						boolean invert = !(subparams.get(2).equals("|!"));
						int value = 0;
						String sValue = subparams.get(3);
						if (sValue.length() > 0) value = Integer.valueOf(sValue);
						commandBytes = this.encoder.halftone(commandBytes, invert, value);
					}
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_H.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					List<String> subparams = this.encoder.parseEscape(params.get(1));
					if (subparams.size() > 0 && token.equals(subparams.get(0))) {
						String sSuffix = subparams.get(4);
						commandBytes = this.encoder.appendSuffix(commandBytes, sSuffix);
					}
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_I.toString())) {
					// Next token.
					sRemain = params.get(2);
				} else if (token.equals(EscCommand.ESC_D.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					if (this.textBuffer.length() > 0) {
						List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
						this.textBuffer.setLength(0);
						commandBytes = this.encoder.prependLabel(btsCmds, token);
					}
					// Image options
					List<String> subparams = this.encoder.parseEscape(params.get(1));
					if (subparams.size() > 0 && token.equals(subparams.get(0))) {
						boolean considerBlack = false;
						boolean autoThreshold = false;
						boolean monochrome = false;
						// Set options
						int value = 0;
						String sValue = subparams.get(3);
						if (sValue.length() > 0) value = Integer.valueOf(sValue);
						// Element 3 is read as bit flags by subtraction: 4 sets considerBlack, 2
						// sets autoThreshold, 1 sets monochrome. Example: 6 sets considerBlack,
						// leaves 2 for autoThreshold, then 0, so monochrome stays false; 7 sets
						// all three.
						if (value >= 0x04) {
							considerBlack = true;
							value -= 0x04;
						}
						if (value >= 0x02) {
							autoThreshold = true;
							value -= 0x02;
						}
						if (value >= 0x01) monochrome = true;
						// Convert image
						commandBytes = this.encoder.prepareImage(commandBytes, monochrome, autoThreshold, considerBlack);
					}
					// Set buffer
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_CRLF.toString())) {
					// Check buffer
					if (!this.byteBuffer.isEmpty())
						commandBytes = mergeBytes(commandBytes);
					// Unlike the other commands, the text is encoded even when empty, and
					// buildFooter follows with no prependLabel step.
					List<byte[]> btsCmds = this.encoder.encodeLabel(commandBytes, this.textBuffer.toString());
					this.textBuffer.setLength(0);

					commandBytes = this.encoder.buildFooter(btsCmds);
					commandBytes = writeChunks(commandBytes);
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_FO.toString())) {
					// Move the text into the byte buffer
					if (this.textBuffer.length() > 0) {
						// Nothing is written here: the text is encoded into byteBuffer and waits
						// for the next command or finish() to merge and send it.
						this.byteBuffer = this.encoder.encodeLabel(this.byteBuffer, this.textBuffer.toString());
						this.textBuffer.setLength(0);
					}
					// Set for next
					sRemain = params.get(2);
					// Check abort flag
					synchronized (this.lock) {
						if (this.aborted) {
							this.aborted = false;
							break;
						}
					}
				} else if (token.equals(EscCommand.ESC_ERROR.toString())) {
					// Next token.
					sRemain = params.get(2);
				} else {
					// Any unrecognised token counts as plain text, so its element 1 joins the text
					// that the next command or finish() prints.
					this.textBuffer.append(params.get(1));
					sRemain = params.get(2);
				}

				// sRemain keeps the unparsed tail. After the loop, a nonempty tail with no other
				// error returns -118. Examples are an abort after the first of two commands, or a
				// remainder the encoder splits into fewer than three parts.
				sInput = sRemain;
				nLength = sInput.length();
			}
		} catch (IOException e) {
			// A write failure stops parsing and anything already written stays sent; the code
			// comes from the connection's last error, or -117 if that is not recognised.
			nErrCode = toErrorCode(this.connection.getLastError());
			if (nErrCode == 0)
				nErrCode = -117;
		}

		// Check again, the "remain" data
		if (nErrCode == 0 && sRemain.length() > 0)
			nErrCode = -118;
		// Return
		return nErrCode;
	}

	/**
	 * Convert the connector error code.
	 * 
	 * @return Return error code.
	 */
	protected int toErrorCode(int connectorCode) {
		// Known codes pass through unchanged, anything else becomes -117
		int errCode = -117;
		// Example: -5 returns -5, while -110 or any positive value returns -117.
		switch (connectorCode) {
		case 0:
		case -1:
		case -2:
		case -3:
		case -4:
		case -5:
		case -6:
		case -7:
		case -8:
		case -9:
		case -103:
		case -104:
		case -105:
		case -106:
		case -108:
		case -109:
		case -112:
		case -115:
		case -116:
			errCode = connectorCode;
			break;
		}
		return errCode;
	}

	/**
	 * Sends bitmaps to the printer.
	 *
	 * @param p_aimage Images
	 * @return Result
	 */
	public int setBitmap(Bitmap[] p_aimage){

		// This path bypasses the text and byte buffers, so parked data is not flushed before the
		// bitmaps are sent.
		if (this.connection == null)
	            return -2;
	        int nResult;
	        try {

	            byte[] btsSend = this.encoder.encodeBitmaps(p_aimage);
				// The result of sendData goes through toErrorCode; any exception from encoding or
				// sending becomes -1 and is logged.
				nResult = toErrorCode(this.connection.sendData(btsSend));
	        } catch (Exception e) {
	            nResult = -1;
	            Log.e(this.getClass().getSimpleName(), "setBitmap(Bitmap[] data) occured an error. Please check the 'data' param.");
	        }
	        

	        return nResult;
	}
	
	/**
	 * Writes each array as a separate connection write in list order, then empties and returns the
	 * same list for reuse. An IOException stops midway and leaves the list uncleared.
	 */
	protected List<byte[]> writeChunks(List<byte[]> dataList) throws IOException {
		for (byte[] bts : dataList)
			this.connection.write(bts);
		dataList.clear();
		return dataList;
	}
}
