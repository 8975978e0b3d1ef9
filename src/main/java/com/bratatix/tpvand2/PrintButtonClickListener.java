package com.bratatix.tpvand2;

import android.view.View;

/** Prints the selected full invoice. */
class PrintButtonClickListener implements View.OnClickListener {
	final facturascompletas owner;

	PrintButtonClickListener(facturascompletas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		if (owner.selectedFacturaId.equals("0") || facturascompletas.simplifiedInvoiceRows.length == 0) {
			PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA FACTURA");
			return;
		}
		PrinterHelper.printAccountInvoice(facturascompletas.simplifiedInvoiceRows[0][1], false);
	}
}
