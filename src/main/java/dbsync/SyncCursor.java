/*
 * Public mutable pair of download and upload positions, each starting at -1.
 */
package dbsync;

public class SyncCursor {
	public long downloadCursor = -1;
	public long uploadCursor = -1;
}
