package com.bratatix.tpvand2;

import android.view.View;

import java.io.File;

/** Shows the report's HTML preview (file) in informe_vario's web view in place of the list. */
class OpenHtmlRunnable implements Runnable {
	final informe_vario owner;
	final File file;

	OpenHtmlRunnable(informe_vario owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void run() {
		owner.listView.setVisibility(View.GONE);
		owner.webView.setVisibility(View.VISIBLE);
		owner.webView.loadUrl("file://" + file.getAbsolutePath());
	}
}
