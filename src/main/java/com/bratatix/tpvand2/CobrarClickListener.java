package com.bratatix.tpvand2;

import android.view.View;

/** Collects the selected debts, or a free amount when none is selected. */
class CobrarClickListener implements View.OnClickListener {
	final cliente owner;

	CobrarClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.cobrar();
	}
}
