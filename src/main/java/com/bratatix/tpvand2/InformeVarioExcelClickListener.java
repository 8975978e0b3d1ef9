package com.bratatix.tpvand2;

import android.view.View;
import android.widget.Toast;

/** Excel button of informe_vario: exports the last query run, with the chosen filters, to an .xls file. */
class InformeVarioExcelClickListener implements View.OnClickListener {
	final informe_vario owner;
	InformeVarioExcelClickListener(informe_vario owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		if (owner.reportResult == null) {
			Toast.makeText(owner, "ES NECESARIO LANZAR PREVIAMENTE EL INFORME", Toast.LENGTH_LONG).show();
			return;
		}
		StringBuilder filters = new StringBuilder();
		for (int c = 0; c < owner.filterValues[0].length; c++) {
			if (!AppUtils.nullToEmpty(owner.filterValues[0][c]).isEmpty()) {
				filters.append(owner.filterValues[1][c]).append(' ').append(owner.filterValues[2][c]).append(' ').append(owner.filterValues[0][c]).append('\n');
			}
		}
		new ExcelExporter(owner, owner.getContentResolver(), owner.reportTitle, filters.toString(), owner.currentQuery, "", "", "");
	}
}
