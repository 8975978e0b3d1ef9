package com.bratatix.tpvand2;

/** Warns that the report's print template (path) does not exist. */
class ShowAlertRunnable implements Runnable {
	final informe_vario owner;
	final String path;

	ShowAlertRunnable(informe_vario owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void run() {
		AppUtils.reportError("AVISO", "NO EXISTE LA PLANTILLA " + path);
	}
}
