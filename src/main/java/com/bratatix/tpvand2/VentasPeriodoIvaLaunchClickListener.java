package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

/** Launch button of the VAT period sales report: runs it and shows its rows and totals. */
class VentasPeriodoIvaLaunchClickListener implements View.OnClickListener {
	final informe_vtasperiodoiva owner;
	VentasPeriodoIvaLaunchClickListener(informe_vtasperiodoiva owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.statusMessage = "";
		owner.loadReport(false);
		((BaseAdapter) owner.listView.getAdapter()).notifyDataSetChanged();
		owner.baseView.setText(owner.moneyFormat.format(owner.baseSum));
		owner.ivaView.setText(owner.moneyFormat.format(owner.ivaSum));
		owner.totalView.setText(owner.moneyFormat.format(owner.totalSum));
		if (!owner.statusMessage.equals("")) {
			Toast.makeText(owner, owner.statusMessage, Toast.LENGTH_LONG).show();
		}
	}
}
