package com.bratatix.tpvand2;

import android.view.View;

class SortByPuestoClickListener implements View.OnClickListener {
	final cierresanteriores owner;
	@Override public void onClick(View view) {
		// The first tap sorts by PUESTO descending; later taps switch between DESC and ascending.
		if (owner.sortColumn.equals("PUESTO")) {
			if (owner.sortOrder.equals("DESC")) {owner.sortOrder="";} else {owner.sortOrder="DESC";}
		} else {
			owner.sortColumn="PUESTO";owner.sortOrder="DESC";
		}
		owner.orderBy = owner.sortColumn + " " + owner.sortOrder ;
		owner.loadRows();
	}
	SortByPuestoClickListener(cierresanteriores owner) { this.owner = owner; }
}
