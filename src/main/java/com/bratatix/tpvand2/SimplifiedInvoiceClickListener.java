package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** Selects a ticket of the invoice and shows its lines. */
class SimplifiedInvoiceClickListener implements AdapterView.OnItemClickListener {
	final facturascompletas owner;

	SimplifiedInvoiceClickListener(facturascompletas owner) { this.owner = owner; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.selectedCuentaId = facturascompletas.simplifiedInvoiceRows[position][1];
		owner.loadLines(owner.selectedCuentaId);
		((BaseAdapter) owner.simplifiedListView.getAdapter()).notifyDataSetChanged();
	}
}
