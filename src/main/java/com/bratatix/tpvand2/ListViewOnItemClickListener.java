package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

/** Item clicks on the sales by zone list are received and ignored. */
class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
	final informe_ventas_zonas owner;
	ListViewOnItemClickListener(informe_ventas_zonas owner) { this.owner = owner; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
