package com.bratatix.tpvand2;

import android.view.View;

/** Close button of informe_pte_cobro. */
class PteCobroCloseClickListener implements View.OnClickListener {
	final informe_pte_cobro informe;
	PteCobroCloseClickListener(informe_pte_cobro a) { informe = a; }

	@Override public void onClick(View v) { informe.finish(); }
}
