package com.bratatix.tpvand2;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
	final colores owner;
	ExitClickListener(colores owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		// Finishes the owner activity on click.
		owner.finish();
	}
}
