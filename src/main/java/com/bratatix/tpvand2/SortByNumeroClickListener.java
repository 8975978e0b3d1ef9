package com.bratatix.tpvand2;

import android.view.View;

class SortByNumeroClickListener implements View.OnClickListener {
	final cierresanteriores owner;
	@Override public void onClick(View view) {
		// The first tap sorts by NUMERO descending; later taps switch between DESC and ascending.
		if (owner.sortColumn.equals("NUMERO")) {
			if (owner.sortOrder.equals("DESC")) {owner.sortOrder="";} else {owner.sortOrder="DESC";}
		} else {
			owner.sortColumn="NUMERO";owner.sortOrder="DESC";
		}
		owner.orderBy = owner.sortColumn + " " + owner.sortOrder ;
		owner.loadRows();
	}
	SortByNumeroClickListener(cierresanteriores owner) { this.owner = owner; }
}
