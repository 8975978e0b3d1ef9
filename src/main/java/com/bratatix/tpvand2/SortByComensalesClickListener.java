package com.bratatix.tpvand2;

import android.view.View;

class SortByComensalesClickListener implements View.OnClickListener {
	final cierresanteriores owner;
	@Override public void onClick(View view) {
		// The first tap sorts by NCOMENS descending; later taps switch between DESC and ascending.
		if (owner.sortColumn.equals("NCOMENS")) {
			if (owner.sortOrder.equals("DESC")) {owner.sortOrder="";} else {owner.sortOrder="DESC";}
		} else {
			owner.sortColumn="NCOMENS";owner.sortOrder="DESC";
		}
		owner.orderBy = owner.sortColumn + " " + owner.sortOrder ;
		owner.loadRows();
	}
	SortByComensalesClickListener(cierresanteriores owner) { this.owner = owner; }
}
