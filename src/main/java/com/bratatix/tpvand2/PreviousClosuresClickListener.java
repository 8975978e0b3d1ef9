package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Picks a previous closing; its invoices are listed on return (request 10). */
class PreviousClosuresClickListener implements View.OnClickListener {
	final facturascompletas owner;

	PreviousClosuresClickListener(facturascompletas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.startActivityForResult(new Intent(owner, cierresanteriores.class), 10);
	}
}
