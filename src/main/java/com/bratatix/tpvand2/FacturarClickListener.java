package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;

/** Shows the client's simplified invoices to make a full invoice of them. */
class FacturarClickListener implements View.OnClickListener {
	final cliente owner;

	FacturarClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.layFicha.setVisibility(View.GONE);
		owner.layPie.setVisibility(View.GONE);
		owner.layDeudas.setVisibility(View.GONE);
		owner.layFacturas.setVisibility(View.VISIBLE);
		owner.cargarFacturas();
		((BaseAdapter) owner.listFacturas.getAdapter()).notifyDataSetChanged();
	}
}
