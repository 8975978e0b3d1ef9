package com.bratatix.tpvand2;

import android.view.View;

/** Leaves the closed-tickets screen. */
class CloseListener implements View.OnClickListener {
	final ticketscerrados owner;
	private final Runnable action;

	CloseListener(ticketscerrados owner) { this.owner = owner; this.action = null; }
	CloseListener(informe_produccion_operarios01 o) { this.owner = null; this.action = o::finish; }

	@Override public void onClick(View view) {
		if (action != null) { action.run(); return; }
		owner.finish();
	}
}
