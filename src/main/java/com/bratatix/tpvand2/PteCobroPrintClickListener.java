package com.bratatix.tpvand2;

import android.view.View;

/** Print button of informe_pte_cobro: prints the loaded rows. */
class PteCobroPrintClickListener implements View.OnClickListener {
	final informe_pte_cobro informe;
	PteCobroPrintClickListener(informe_pte_cobro a) { informe = a; }

	@Override public void onClick(View v) { informe.printReport(); }
}
