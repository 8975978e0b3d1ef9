/*
 * Runnable, posted with a one-second delay, that continues the dialog's periodic refresh.
 */
package app.ui.progress;

class ScheduledUpdateTask implements Runnable {
	final LoadingDialog owner;
	ScheduledUpdateTask(LoadingDialog owner) { this.owner = owner; }
	@Override public void run() { LoadingDialog.runScheduledUpdate(owner); }
}
