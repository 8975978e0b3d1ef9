package com.bratatix.tpvand2;

/** The report query failed: its text goes to the report's info line. */
class QueryErrorRunnable implements Runnable {
	final informe_vario owner;
	QueryErrorRunnable(informe_vario owner) { this.owner = owner; }

	@Override
	public void run() {
		owner.infoText.setText("ERROR: " + owner.errorMessage + "\n" + owner.currentQuery);
	}
}
