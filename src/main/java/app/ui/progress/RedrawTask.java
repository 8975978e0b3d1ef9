/*
 * Runnable that redraws a LoadingDialog when run on the UI thread.
 */
package app.ui.progress;

class RedrawTask implements Runnable {
	final LoadingDialog owner;
	RedrawTask(LoadingDialog owner) { this.owner = owner; }
	@Override public void run() { LoadingDialog.runRefreshView(owner); }
}
