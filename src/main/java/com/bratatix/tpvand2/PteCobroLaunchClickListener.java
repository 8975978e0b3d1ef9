package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;

/** Launch of informe_pte_cobro: loads the report (no Excel file) and redraws the list. */
class PteCobroLaunchClickListener implements View.OnClickListener {
	final informe_pte_cobro informe;
	PteCobroLaunchClickListener(informe_pte_cobro a) { informe = a; }

	@Override public void onClick(View v) {
		informe.loadReport(false);
		((BaseAdapter) informe.listView.getAdapter()).notifyDataSetChanged();
	}
}
