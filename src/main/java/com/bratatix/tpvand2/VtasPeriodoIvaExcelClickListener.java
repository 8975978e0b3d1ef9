package com.bratatix.tpvand2;

import android.view.View;
import android.widget.Toast;

/** Excel button of the VAT period sales report: exports its query through ExcelExporter. */
class VtasPeriodoIvaExcelClickListener implements View.OnClickListener {
	final informe_vtasperiodoiva owner;
	VtasPeriodoIvaExcelClickListener(informe_vtasperiodoiva owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.statusMessage = "";
		owner.loadReport(true);
		if (!owner.statusMessage.equals("")) {
			Toast.makeText(owner, owner.statusMessage, Toast.LENGTH_LONG).show();
		}
	}
}
