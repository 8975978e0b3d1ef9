/*
 * Turns one raw bit-image command into a RasterRow after checking its header bytes and length.
 */
package app.bitmap;

public class RasterParser {
	// Parses an ESC * bit-image command; returns null if the data is not one
	public static RasterRow parse(byte[] data) {
		if (data.length < 6)
			return null;
		if ((data[0] & 0xFF) != 0x1B)
			return null;
		if ((data[1] & 0xFF) != 0x2A)
			return null;
		int flags = data[2] & 0xFF;
		// Width is little-endian in bytes 3 and 4; e.g. 0x40, 0x01 gives 320 columns, so a
		// high-density command needs 5 + 960 bytes.
		int width = (data[3] & 0xFF) | ((data[4] & 0xFF) << 8);
		int offset = 5;
		int expectedLength = (flags & 0x20) != 0 ? width*24/8 : width*8/8;
		expectedLength += offset;
		if (data.length < expectedLength)
			return null;
		
		RasterRow row = new RasterRow();
		row.flags = flags;
		row.width = width;
		// Sized for three bytes per column even for plain bands; the unused tail stays zero.
		row.pixels = new byte[width*24/8];
		System.arraycopy(data, offset, row.pixels, 0, expectedLength - offset);
		
		return row;
	}
}
