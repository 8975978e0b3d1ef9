package com.bratatix.tpvand2;

import android.widget.BaseAdapter;
import android.widget.Toast;
import android.view.View;

/** Launch button of the sales-by-period report: runs it and shows its rows and totals. */
class VentasPeriodoLaunchClickListener implements View.OnClickListener {
	final informe_vtasperiodo owner;
	VentasPeriodoLaunchClickListener(informe_vtasperiodo owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.error = "";
		owner.lanzar(false);
		owner.text_totalventas.setText(owner.df.format(owner.total));
		owner.text_num_ventas.setText(String.valueOf(owner.nVentas));
		((BaseAdapter) owner.list_cuentas.getAdapter()).notifyDataSetChanged();
		if (!owner.error.equals("")) {
			Toast.makeText(owner, owner.error, Toast.LENGTH_LONG).show();
		}
	}
}
