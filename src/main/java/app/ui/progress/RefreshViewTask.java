/*
 * Tells the dialog's item list that its rows changed, then redraws; setItems posts it after
 * replacing the list.
 */
package app.ui.progress;

class RefreshViewTask implements Runnable {
	final LoadingDialog owner;
	@Override public void run() { owner.itemsView.getAdapter().notifyDataSetChanged(); LoadingDialog.runRefreshView(owner); }
	RefreshViewTask(LoadingDialog owner) { this.owner = owner; }
}
