/*
 * Applies one progress callback to the dialog on the UI thread: timing, message and counts, row
 * marking, then an immediate redraw.
 */
package app.ui.progress;

import app.mysqlutil.BackupStep;

class ProgressUpdateTask implements Runnable {
	final ProgressReporter owner;
	final BackupStep status;
	final String name;
	final long current;
	final long total;
	final long currentSub;
	final long totalSub;
	@Override public void run() {
        // The clock and remaining time show only once a step has begun.
        if(status == BackupStep.NOT_STARTED) {
            owner.dialog.setTiming(false);
        } else {
            owner.dialog.setTiming(true);
        }
		owner.dialog.setProgress(owner.describeStatus(status, name), name, current, total, currentSub, totalSub );
        // Relies on declaration order: FINISHING and every step declared after it switch on header
        // mode, which marks all rows as done.
        if(status.ordinal()>=BackupStep.FINISHING.ordinal()) {
            owner.dialog.setHeaderMode(true);
        } else {
            owner.dialog.setHeaderMode(false);
        }
		// Redraws at once instead of waiting for the redraws the setters posted.
		LoadingDialog.runRefreshView(owner.dialog);
	}
	ProgressUpdateTask(ProgressReporter owner, BackupStep status, String name,
			long current, long total, long currentSub, long totalSub) {
		this.owner = owner;
		this.status = status;
		this.name = name;
		this.current = current;
		this.total = total;
		this.currentSub = currentSub;
		this.totalSub = totalSub;
	}
}
