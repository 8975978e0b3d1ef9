/*
 * Drives a text display through a PrinterDevice. Opening picks a connection type from the platform
 * model name, then opens and configures the device, sets flags, sends a character-code setup and
 * marks the printer ready. Text goes out as escape-prefixed line records, each ending in 0x0D:
 * writeTextLines serves connection type 7, writeThreeLines every other type, and clear2 picks
 * between them. Each public operation except the opens returns -2 until an open succeeds, and
 * successful writes are mirrored into a PrinterState.
 */
package app.printer6;

import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Class for text output and backlight control of the printer
 */
@SuppressWarnings("unused")
public class TextPrinter {

    private PrinterDevice device = null;


    /** State control */
    private int ready; /*0=Closed 1=Open*/
    /**
     * The values initState sets (4, 8, 0, 0, 0) are passed to PrinterDevice.configure as width,
     * height, media, print direction and space, each within the range configure accepts.
     */
    private int columns;
    private int rows;
    private int startX;
    private int startY;
    private int spacing;
    private PrinterState state;
	/**
	 * Null means no code type was given: on type 7 the locale then decides, and on other types no
	 * code setup is sent.
	 */
	private CodeType codeType;
	private final int unsetValue = -1;

	/**
	 * Maps the code types to 1 through 6; writeCodeSetup and the two helpers below switch on these
	 * numbers.
	 */
	private static int codeTypeIndex(CodeType t) {
		switch (t) {
		case CODETYPE_ENGLISH:
			return 1;
		case CODETYPE_CHINESE:
			return 2;
		case CODETYPE_TAIWANESE:
			return 3;
		case CODETYPE_JAPANESE:
			return 4;
		case CODETYPE_THAI:
			return 5;
		case CODETYPE_ARABIC:
			return 6;
		default:
			return 0;
		}
	}

	/**
	 * Only Thai (5) and Arabic (6) get a flag byte, which is 0, and a page (26 and 25 in
	 * codeTablePage); any other type yields unsetValue, so that sequence is left out.
	 */
	private int codeTableFlag(CodeType ct) {
		int idx = codeTypeIndex(ct);
		if ((idx != 5) && (idx != 6))
			return unsetValue;
		return 0;
	}

	private int codeTablePage(CodeType ct) {
		int idx = codeTypeIndex(ct);
		switch (idx) {
		case 5:
			return 26;
		case 6:
			return 25;
		}
		return unsetValue;
	}
	/**
	 * On connection type 7 a sequence is always appended, chosen by the given or locale-detected
	 * code type, with Chinese and Taiwanese sharing one. On other types bytes are appended only
	 * for Thai or Arabic, e.g. Thai gives 1B 52 00 1B 74 1A; any other type leaves buf empty, and
	 * openInternal then sends nothing.
	 */
	private ByteArrayOutputStream writeCodeSetup(ByteArrayOutputStream buf) {
		if (device.getModel() == 7) {
			CodeType ct = codeType;
			if (ct == null)
				ct = detectCodeType();
			int idx = codeTypeIndex(ct);
			switch (idx) {
			case 2:
			case 3:
                // Chinese
				buf.write(0x1B); buf.write(0x52); buf.write(0x00);/*国際文字セット（USA）*/
				buf.write(0x1B); buf.write(0x74); buf.write(0x13);/*コードページ*/
				buf.write(0x1C); buf.write(0x26);                 /*漢字モード*/
				buf.write(0x01);
				break;
			case 4:
                // Japanese
				buf.write(0x1B); buf.write(0x52); buf.write(0x08);/*国際文字セット（JAPAN）*/
				buf.write(0x1B); buf.write(0x74); buf.write(0x01);/*コードページ*/
				buf.write(0x1C); buf.write(0x26);                 /*漢字モード*/
				buf.write(0x00);
				buf.write(0x1C); buf.write(0x43);
				buf.write(0x01);
				break;
			default:
                // English etc.
				buf.write(0x1B); buf.write(0x52); buf.write(0x00);/*国際文字セット（USA）*/
				buf.write(0x1B); buf.write(0x74);                 /*コードページ*/
				// This default branch also serves Thai and Arabic, which differ from English only
				// in the code page byte.
				if (idx == 5) {
					buf.write(0x1A);
				}
				else if (idx == 6) {
					buf.write(0x32);
				}
				else {
					buf.write(0x13);
				}
				buf.write(0x1C); buf.write(0x2E);
				buf.write(0x1C); buf.write(0x43); buf.write(0x00);
				break;
			}
		}
		else {
			CodeType ct = codeType;
			if (ct != null) {
				int flag = codeTableFlag(ct);
				if (flag != unsetValue) {
					buf.write(0x1B); buf.write(0x52); buf.write(flag);/*国際文字セット*/
				}
				int page = codeTablePage(ct);
				if (page != unsetValue) {
					buf.write(0x1B); buf.write(0x74); buf.write(page);/*コードページ*/
				}
			}
		}

		return buf;
	}

	/**
	 * Called only when connection type 7 opens without a code type. A Chinese language selects
	 * Taiwanese only when the country matches that of Locale.TRADITIONAL_CHINESE, and any language
	 * without a branch falls back to English.
	 */
	private CodeType detectCodeType() {
		CodeType rt;
		String country = Locale.getDefault().getCountry();
		String lang = Locale.getDefault().getLanguage();

		if (lang.equals(Locale.JAPANESE.getLanguage())) {
			rt = CodeType.CODETYPE_JAPANESE;
		}
		else if (lang.equals(Locale.CHINESE.getLanguage())
				|| lang.equals(Locale.TRADITIONAL_CHINESE.getLanguage())
				) {
			if (country.equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
				rt = CodeType.CODETYPE_TAIWANESE;
			}
			else {
				rt = CodeType.CODETYPE_CHINESE;
			}
		}
		else if (lang.equals(Locale.KOREAN.getLanguage())) {
			// Korean falls back to Chinese
			rt = CodeType.CODETYPE_CHINESE;
		}
		else if (lang.equals("th")) {
			// Thai
			rt = CodeType.CODETYPE_THAI;
		}
		else if (lang.equals("ar")) {
			// Arabic
			rt = CodeType.CODETYPE_ARABIC;
		}
		else {
			// English
			rt = CodeType.CODETYPE_ENGLISH;
		}
		return rt;
	}


	/**
	 * Swaps paired byte codes when the Arabic code type is selected.
	 */
	private byte[] mapArabicBytes(byte[] ba) {
		// A null input becomes an empty array. Unless codeType is Arabic the input array itself is
		// returned; for Arabic a new array swaps 0xe9 with 0xbd and 0xea with 0xc8, e.g. {0xe9,
		// 0x41} becomes {0xbd, 0x41}.
		byte[] rt = ba;
		if (ba == null) { return "".getBytes(); }

		CodeType ct = codeType;
		if ((ct == null) || (ct != CodeType.CODETYPE_ARABIC)) { return rt; }

		rt = new byte[ba.length];
		for (int i = 0; i < ba.length; i ++) {
			switch (ba[i]) {
			case (byte)0xe9:
				rt[i] = (byte)0xbd;
				break;
			case (byte)0xbd:
				rt[i] = (byte)0xe9;
				break;
			case (byte)0xea:
				rt[i] = (byte)0xc8;
				break;
			case (byte)0xc8:
				rt[i] = (byte)0xea;
				break;
			default:
				rt[i] = ba[i];
				break;
			}
		}
		return rt;
	}


    /**
     * Reset the state
     * @return 0
     */
    private int initState() {
        // Only the constructor calls this, so a new object starts closed with no device and a
        // freshly reset PrinterState.
        this.ready = 0;
        this.device = null;
        this.columns = 4;
        this.rows = 8;
        this.startX = 0;
        this.startY = 0;
        this.spacing = 0;
        this.state = new PrinterState(this);
        this.state.reset();
        return 0;
    }

	public TextPrinter() {
		initState();
	}


	/**
	 * Runs open, configure, setFlags(9) and the code setup write in that order, each only if the
	 * previous step returned 0; ready becomes 1 only when all succeed, and the first nonzero code
	 * is returned. Connection types outside 1 to 7 return -1 before anything is opened.
	 */
	private int openInternal(int connectionType, int port, String address, CodeType codeType) {
		PrinterDevice dev = new PrinterDevice();
		int rt = -1;
		switch (connectionType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			break;
		default:
			return rt;
		}

		// PrinterDevice.open stores the connection type as the model, which getModel later
		// compares with 7.
		rt = dev.open(connectionType, port, address);
		if (rt != 0) {
			return rt;
		}

		/*
		 * Setup configuration
		 */
		rt = dev.configure(this.columns,
				this.rows,
				this.startX,
				this.startY,
				this.spacing);

		// device is assigned before setFlags so that the code setup write below can use it.
		if (rt == 0) {
			device = dev;
			rt = dev.setFlags(9);
			if (rt != 0) {
				String logTag = getClass().getSimpleName();
				Log.e(logTag, "open() error " + rt);
				dev.stop();
				dev.finish();
			}
			else if (rt != 0) {
				this.close();
			}
		}

		/*
		 * Setup code page
		 */
		if (rt == 0) {
			// Stored first because writeCodeSetup reads this field, not a parameter.
			this.codeType = codeType;

			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			buf = writeCodeSetup(buf);
			byte[] dt = buf.toByteArray();
			if (dt.length > 0) {
				rt = device.write(dt, dt.length);
				if (rt != 0) {
					device.stop();
					device.finish();
				}
			}
		}

		if (rt == 0) {
			this.ready = 1;
		}
		return rt;
	}




	/**
	 * Clear the display
	 *
	 * @return 0(success), -1(fail), -2(port was not opend)
	 */
	public int clear2() {
		int rt;
		String logTag;

		if (this.ready == 0) {
			return -2;
		}

        // Clears by sending empty lines in the current type's format: on type 7 each line is
        // padded to 20 spaces, and elsewhere only the prefix and 0x0D are sent.
        if (this.device.getModel() == 7) {
        	rt = writeTextLines("".getBytes(), "".getBytes(), 0, 0);
        }
        else {
        	rt = this.writeThreeLines("".getBytes(), "".getBytes(), "".getBytes(), 0, 0);
        }

        if (rt != 0) {
			logTag = getClass().getSimpleName();
			Log.e(logTag, "clear() error " + rt);
		}

		return rt;
	}


    /**
     * Close the display port
     * @return 0(success), otherwise error code, -2(port was not opend)
     */
    public int close() {
        if (this.ready == 0) return -2;

        int rt = this.device.stop();
        if (rt != 0) {
            // If the stop failed, still try to finish the session but
            // fail the close operation
            this.device.finish();
        }
        else {
            rt = this.device.finish();
        }

        // Cleared whatever stop and finish return, so later calls return -2 until the printer is
        // opened again.
        this.ready = 0;
        return rt;
    }

    /**
     * Open port
     *
	 * @param port is port value.
	 * @param address is address value.
     * @return 0(success), otherwise error code
     */
    public int open2(int port, String address) {
		// A null code type leaves the choice to the locale on type 7 and sends no code setup on
		// other types.
		return openWithCodeType(port, address, null);
    }

    /**
     * Open port
     *
     * @param port is port value.
     * @param address is address value.
	 * @param codeType is a character code type.
	 * @return 0(success), otherwise error code
     */
	public int openWithCodeType(int port, String address, CodeType codeType) {
		int connection;
		String model = Build.MODEL;
		// Connection type 7, the two-line format, is used only for this exact model name; every
		// other device gets 3, the three-line format.
		if (model.equals("V-R200")) {
			connection = 7;
		}
		else {
			connection = 3;
		}
		return openInternal(connection, port, address, codeType);
	}

	    /**
     * Set the backlight (if any)
     *
     * @param mode 0 to 4
     * @return 0(success), -1(fail), -2(port was not opend)
     */
    public int setBacklight(int mode) {
        int value;
        int rt;
        String logTag;

        if (this.ready == 0) {
            return -2;
        }

        // The mode is remapped before it is sent, e.g. mode 2 sends 1B 27 03; modes outside 0 to 4
        // return -1 without writing.
        switch (mode) {

        case 0:
            value = 0;
            break;

        case 1:
            value = 4;
            break;

        case 2:
            value = 3;
            break;

        case 3:
            value = 1;
            break;

        case 4:
            value = 2;
            break;

        default:
            return -1;
        }

        ByteArrayOutputStream buf = new ByteArrayOutputStream();

        buf.write(0x1B);
        buf.write(0x27);
        buf.write(value);

        byte[] dt = buf.toByteArray();

        rt = this.device.write(dt, dt.length);
        if (rt == 0) {
            // The recorded mode changes only for a nonzero value, so after mode 0 succeeds the
            // state still holds the previous mode.
            if (value != 0) {
                this.state.backlight = mode;
            }
        }
        else {
            logTag = getClass().getSimpleName();
            Log.e(logTag, "setBacklight error " + rt);
        }

        return rt;
    }

	/**
	 * Set text strings (two lines, each padded to 20 characters)
	 *
	 * @param line1 Text line 1
	 * @param line2 Text line 2
	 * @param size1 is a character size of line 1 (1, 2, 3 or other)
	 * @param size2 is a character size of line 2 (2 or other)
	 * @return 0(success), -1(fail), -2(port was not opend)
	 */
	public int writeTextLines(byte[] line1, byte[] line2, int size1, int size2) {
		int rt;
		String logTag;


		if (this.ready == 0) {
			return -2;
		}
		else if (this.device.getModel() != 7) {
			return -1;
		}

		// A null line is sent as empty, that is as 20 spaces.
		if (line1 == null) {
			line1 = "".getBytes();
		}
		if (line2 == null) {
			line2 = "".getBytes();
		}

		if (true) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();

			buf.write(0x1B);
			buf.write(0x51);

			int xsize;
			switch (size1) {
			case 1:
				xsize = 0x49;
				break;
			case 2:
				xsize = 0x45;
				break;
			case 3:
				xsize = 0x4D;
				break;
			default:
				xsize = 0x41;
				break;
			}
			buf.write(xsize);
			// Up to 256 bytes are copied, and shorter text is padded with spaces to 20, e.g. a
			// 5-byte line gives 1B 51, the size byte, 5 text bytes, 15 spaces and 0x0D, 24 bytes
			// in all.
			int textLen = line1.length < 256 ? line1.length : 256 ;
			buf.write(line1, 0, textLen);
			for (int i = textLen; i < 20; i ++) {
				buf.write(' ');
			}

			buf.write(0x0D);

			byte[] dt = buf.toByteArray();
			rt = this.device.write(dt, dt.length);
			if (rt == 0) {
				// The state keeps a copy of the unpadded input, taken only after a successful
				// write.
				this.state.line1 = line1.clone();
				this.state.size1 = size1;
			} else {
				logTag = getClass().getSimpleName();
				Log.e(logTag, "setText error " + rt);
			}
		}

		if (true) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();

			buf.write(0x1B);
			buf.write(0x51);

			int yzsize;
			switch (size2) {
			case 2:
				yzsize = 0x46;
				break;
			default:
				yzsize = 0x42;
				break;
			}
			buf.write(yzsize);
			int textLen = line2.length < 256 ? line2.length : 256;
			buf.write(line2, 0, textLen);
			for (int i = textLen; i < 20; i ++) {
				buf.write(' ');
			}

			buf.write(0x0D);

			byte[] dt = buf.toByteArray();
			int rt2 = this.device.write(dt, dt.length);
			if (rt2 == 0) {
				this.state.line2 = line2.clone();
				this.state.size2 = size2;
			} else {
				logTag = getClass().getSimpleName();
				Log.e(logTag, "setText error " + rt2);
				rt = rt2;
			}
		}

		return rt;
	}




	/**
	 * Set text strings (three lines)
	 *
	 * @param line1 Text line 1
	 * @param line2 Text line 2
	 * @param line3 Text line 3
	 * @param size1 A bitfield to specify Line1 character size.
	 * @param size2 A bitfield to specify Line2 character size.
	 * @return 0(success), -1(fail), -2(port was not opend)
	 */
	public int writeThreeLines(byte[] line1, byte[] line2, byte[] line3, int size1, int size2) {
		int rt;
		String logTag;

		if (this.ready == 0) {
			return -2;
		}
		else if (this.device.getModel() == 7) {
			return -1;
		}

		// The swap runs before sending, so the state also stores the swapped bytes.
		byte[] text1 = mapArabicBytes(line1);
		byte[] text2 = mapArabicBytes(line2);
		byte[] text3 = mapArabicBytes(line3);

		if (true) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();

			buf.write(0x1B);
			buf.write(0x51);

			int xsize;
			// Only bit 0x04 of the size is examined; other bits leave the bytes sent unchanged but
			// are still stored in the state.
			if ((size1 & 0x04) == 0x00) {
				xsize = 0x41;
			}
			else {
				xsize = 0x44;
			}
			buf.write(xsize);
			int textLen = text1.length < 256 ? text1.length : 256 ;
			buf.write(text1, 0, textLen);
			buf.write(0x0D);

			byte[] dt = buf.toByteArray();
			rt = this.device.write(dt, dt.length);
			if (rt == 0) {
				this.state.line1 = text1.clone();
				this.state.size1 = size1;
			} else {
				logTag = getClass().getSimpleName();
				Log.e(logTag, "setText error " + rt);
			}
		}

		if (true) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();

			buf.write(0x1B);
			buf.write(0x51);

			int yzsize;
			if ((size2 & 0x04) == 0x00) {
				yzsize = 0x42;
			}
			else {
				yzsize = 0x45;
			}
			buf.write(yzsize);
			int textLen = text2.length < 256 ? text2.length : 256;
			buf.write(text2, 0, textLen);
			buf.write(0x0D);

			byte[] dt = buf.toByteArray();
			int rt2 = this.device.write(dt, dt.length);
			if (rt2 == 0) {
				this.state.line2 = text2.clone();
				this.state.size2 = size2;
			} else {
				logTag = getClass().getSimpleName();
				Log.e(logTag, "setText error " + rt2);
				rt = rt2;
			}
		}

		if (true) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();

			buf.write(0x1B);
			buf.write(0x51);
			buf.write(0x43);

			int textLen = text3.length < 20 ? text3.length : 20;
			buf.write(text3, 0, textLen);
			buf.write(0x0D);

			byte[] dt = buf.toByteArray();
			int rt3 = this.device.write(dt, dt.length);
			if (rt3 == 0) {
				this.state.line3 = text3.clone();
			} else {
				logTag = getClass().getSimpleName();
				Log.e(logTag, "setText error " + rt3);
				rt = rt3;
			}
		}

		// 0 only if all three writes succeed; otherwise the code of the last line that failed.
		return rt;
	}



}
