package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

/** Launch button of the sales by family report: loads it, then shows the totals and the list. */
class FamiliasLaunchListener implements View.OnClickListener {
	final informe_familias owner;
	FamiliasLaunchListener(informe_familias owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.mensajeError = "";
		owner.cargarDatos(false);
		owner.totalVentasLabel.setText(owner.formato.format(owner.totalImporte));
		owner.numVentasLabel.setText(owner.formato.format(owner.totalCantidad));
		((BaseAdapter) owner.listaCuentas.getAdapter()).notifyDataSetChanged();
		if (!owner.mensajeError.equals("")) Toast.makeText(owner, owner.mensajeError, Toast.LENGTH_LONG).show();
	}
}
