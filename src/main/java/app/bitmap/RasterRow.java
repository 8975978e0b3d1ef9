/*
 * Holds one parsed band: its flag byte, column count and column bytes.
 */
package app.bitmap;

public class RasterRow {
	public int flags;
	int width;
	byte[] pixels;
	
	public boolean isHighDensity() {
		return (flags & 0x20) != 0;
	}
}
