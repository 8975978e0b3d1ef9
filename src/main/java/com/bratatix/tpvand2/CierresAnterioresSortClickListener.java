/*
 * Sorts the owner's closings list by IMPORTE. The first click sorts descending, and later clicks
 * toggle between DESC and the default order; after each click the rows are reloaded.
 */
package com.bratatix.tpvand2;

import android.view.View;

class CierresAnterioresSortClickListener implements View.OnClickListener {
	final cierresanteriores owner;
	@Override public void onClick(View view) {
		if (owner.sortColumn.equals("IMPORTE")) {
			if (owner.sortOrder.equals("DESC")) {owner.sortOrder="";} else {owner.sortOrder="DESC";}
		} else {
			owner.sortColumn="IMPORTE";owner.sortOrder="DESC";
		}
		owner.orderBy = owner.sortColumn + " " + owner.sortOrder ;
		owner.loadRows();
	}
	CierresAnterioresSortClickListener(cierresanteriores owner) { this.owner = owner; }
}
