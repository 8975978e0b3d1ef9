package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

/** Item clicks on the discounts list are received and ignored. */
class DescuentosListItemClickListener implements AdapterView.OnItemClickListener {
	final informe_descuentos owner;
	DescuentosListItemClickListener(informe_descuentos owner) { this.owner = owner; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
