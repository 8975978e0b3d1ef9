package com.bratatix.tpvand2;

import android.view.View;

class SortByContadoClickListener implements View.OnClickListener {
	final cierresanteriores owner;
	@Override public void onClick(View view) {
		// The first tap sorts by CONTADO descending; later taps switch between DESC and ascending.
		if (owner.sortColumn.equals("CONTADO")) {
			if (owner.sortOrder.equals("DESC")) {owner.sortOrder="";} else {owner.sortOrder="DESC";}
		} else {
			owner.sortColumn="CONTADO";owner.sortOrder="DESC";
		}
		owner.orderBy = owner.sortColumn + " " + owner.sortOrder ;
		owner.loadRows();
	}
	SortByContadoClickListener(cierresanteriores owner) { this.owner = owner; }
}
