/*
 * Receives the time picked in a dialog and shows it in either the from-time or the to-time field
 * of the sales-deletion screen. No unformatted value is stored.
 */
package com.bratatix.tpvand2.utilidades_apk;

import dialogs.TimeSelectedCallback;

class BorrarVentasTimeSelectedListener implements TimeSelectedCallback {
	final borrar_ventas_por_fecha owner;

	BorrarVentasTimeSelectedListener(borrar_ventas_por_fecha owner){
		this.owner=owner;
	}

	@Override
	public void onTimeSelected(String nombreDialog, String horaFormateada) {

		// Any name other than "desde" fills the to-time field.
		if(nombreDialog.equals("desde")){
			owner.fromTimeText.setText(horaFormateada);

		} else{
			owner.toTimeText.setText(horaFormateada);

		}

	}

}
