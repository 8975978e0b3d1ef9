package printing;

import android.graphics.Bitmap;

/**
 * Operations on one printer; the interface defines no status codes for getStatus.
 */
public interface PrinterDriver {
	public void open();
	public void printImage(Bitmap image);
	  public void feedPaper(int lines);
	  public void cutPaper();
	  public void close();
	
	public int getStatus();

	/** Width in dots of the images printImage takes; the drivers give it from getStatus too. */
	default int getNativeImageWidth() {
		return getStatus();
	}

	/** A printer command the device takes directly; none by default. */
	default void sendCommand(int command) {
	}

	/** Prints what is pending; drivers that print at once have nothing to do. */
	default void flush() {
	}
	  
	
	
}
