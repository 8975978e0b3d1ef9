/*
 * Carries a table list to the UI thread, copies it into the reporter's dialog, then redraws that
 * dialog.
 */
package app.ui.progress;

import java.util.List;

class ListUpdateTask implements Runnable {
	final ProgressReporter owner;
	final List items;
	@Override public void run() {
		owner.dialog.setItems(items);
		LoadingDialog.runRefreshView(owner.dialog);
	}
	ListUpdateTask(ProgressReporter owner, List items) { this.owner = owner;
		this.items = items; }
}
