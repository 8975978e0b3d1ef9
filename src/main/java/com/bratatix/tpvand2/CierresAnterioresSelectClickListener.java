package com.bratatix.tpvand2;

import android.view.View;

/** Asks for the date from which the closings are listed. */
class CierresAnterioresSelectClickListener implements View.OnClickListener {
	final cierresanteriores owner;
	CierresAnterioresSelectClickListener(cierresanteriores owner) { this.owner = owner; }
	@Override public void onClick(View view) { owner.showDialog("FECHA"); }
}
