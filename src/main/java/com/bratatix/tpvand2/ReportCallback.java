package com.bratatix.tpvand2;

/** Prints the loaded report of informe_vario: to the printer, as an HTML preview (jsonTicket) or as a PDF (forcePdfTicket). */
class ReportCallback implements Runnable {
	final informe_vario owner;
	final boolean jsonTicket;
	final boolean forcePdfTicket;

	ReportCallback(informe_vario owner, boolean jsonTicket, boolean forcePdfTicket) {
		this.owner = owner;
		this.jsonTicket = jsonTicket;
		this.forcePdfTicket = forcePdfTicket;
	}

	@Override
	public void run() {
		owner.printReport(jsonTicket, forcePdfTicket);
	}
}
