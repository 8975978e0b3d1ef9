package com.bratatix.tpvand2;

import android.view.View;
import android.widget.Toast;

/** Print button of the sales report and of the VAT period sales report. */
class InformeVentasPrintClickListener implements View.OnClickListener {
	final informe_ventas ventas;
	final informe_vtasperiodoiva vtasIva;
	InformeVentasPrintClickListener(informe_ventas owner) { this.ventas = owner; this.vtasIva = null; }
	InformeVentasPrintClickListener(informe_vtasperiodoiva owner) { this.ventas = null; this.vtasIva = owner; }

	@Override public void onClick(View view) {
		if (ventas != null) {
			ventas.imprimirListaCuentas();
			return;
		}
		try {
			vtasIva.printReport();
		} catch (Exception e) {
			Toast.makeText(vtasIva, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
