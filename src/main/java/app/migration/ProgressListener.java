/*
 * Callback interface for reporting numeric progress with a status text, or status alone.
 */
package app.migration;

public interface ProgressListener {
	
	public void onProgress(int progress, String status);
	
	public void onStatus(String status);
}
