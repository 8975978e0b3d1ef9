package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;

/** Header of informe_pte_cobro: orders the report by OBSERVACI and loads it again. */
class PteCobroSortConceptListener implements View.OnClickListener {
	final informe_pte_cobro informe;
	PteCobroSortConceptListener(informe_pte_cobro a) { informe = a; }

	@Override public void onClick(View v) {
		informe.sortColumn = "OBSERVACI";
		informe.loadReport(false);
		((BaseAdapter) informe.listView.getAdapter()).notifyDataSetChanged();
	}
}
