package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** OK of the information dialog of informe_pte_cobro: closes the dialog. */
class PteCobroDialogOkListener implements DialogInterface.OnClickListener {
	final informe_pte_cobro informe;
	PteCobroDialogOkListener(informe_pte_cobro a) { informe = a; }

	@Override public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
