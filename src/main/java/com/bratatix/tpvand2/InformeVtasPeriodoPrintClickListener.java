package com.bratatix.tpvand2;

import android.widget.Toast;
import android.view.View;

/** Print button of the sales-by-period report: prints the last launched query through its template. */
class InformeVtasPeriodoPrintClickListener implements View.OnClickListener {
	final informe_vtasperiodo owner;
	InformeVtasPeriodoPrintClickListener(informe_vtasperiodo owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		try {
			owner.printReport();
		} catch (Exception e) {
			Toast.makeText(owner, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
