/*
 * Receives the date picked in a dialog and writes it into the owning sales-deletion screen. The
 * formatted text goes into a visible field, and the unformatted value goes into a string field of
 * the owner.
 */
package com.bratatix.tpvand2.utilidades_apk;

import dialogs.DateSelectedCallback;

class BorrarVentasDateSelectedListener implements DateSelectedCallback {
    final borrar_ventas_por_fecha owner;

	BorrarVentasDateSelectedListener(borrar_ventas_por_fecha owner){
		this.owner=owner;
	}

	@Override
	public void onDateSelected(String nombreDialog, String fechaFormateada, String fechaNoFormateada) {

		// Any dialog name other than "desde", including an unexpected one, updates the to-date
		// fields.
		if(nombreDialog.equals("desde")){
			owner.fromDateText.setText(fechaFormateada);
			owner.fromDate=fechaNoFormateada;
		} else{
			owner.toDateText.setText(fechaFormateada);
			owner.toDate=fechaNoFormateada;
		}

	}
	
}
