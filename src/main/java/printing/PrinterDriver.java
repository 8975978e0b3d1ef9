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
	  
	
	
}
