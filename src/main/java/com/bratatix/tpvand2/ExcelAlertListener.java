package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** "Ok" of the Excel export's message: closes the message. */
class ExcelAlertListener implements DialogInterface.OnClickListener {
	final ExcelExporter exporter;
	ExcelAlertListener(ExcelExporter exporter) { this.exporter = exporter; }

	@Override public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
