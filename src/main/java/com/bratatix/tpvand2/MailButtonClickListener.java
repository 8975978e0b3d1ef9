package com.bratatix.tpvand2;

import android.view.View;

/** E-mails the selected full invoice to its client. */
class MailButtonClickListener implements View.OnClickListener {
	final facturascompletas owner;

	MailButtonClickListener(facturascompletas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		if (owner.selectedFacturaId.equals("0") || facturascompletas.simplifiedInvoiceRows.length == 0) {
			PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA FACTURA");
			return;
		}
		if (PrinterHelper.sendInvoiceByEmail(Integer.parseInt(facturascompletas.simplifiedInvoiceRows[0][1]), null))
			PrinterHelper.reportError("AVISO", "Correo electr\u00f3nico enviado correctamente.");
	}
}
