package com.bratatix.tpvand2;

import android.os.AsyncTask;

/**
 * Runs informe_vario's report query off the UI thread, then the callback (printing) if there is
 * one; the progress bar shows meanwhile and onDone runs on the UI thread at the end.
 */
class ReportLoadTask extends AsyncTask<Void, Void, Void> {
	final informe_vario owner;
	final Runnable callback;
	final Runnable onDone;

	ReportLoadTask(informe_vario owner) {
		this(owner, null, null);
	}

	ReportLoadTask(informe_vario owner, Runnable callback, Runnable onDone) {
		this.owner = owner;
		this.callback = callback;
		this.onDone = onDone;
	}

	@Override
	protected Void doInBackground(Void... params) {
		owner.buildAndRunQuery();
		if (callback != null) callback.run();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		owner.progressBar.setVisibility(android.view.View.GONE);
		if (onDone != null) onDone.run();
	}
}
