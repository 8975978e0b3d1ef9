package com.bratatix.tpvand2;

import android.view.View;

class DetalleCerrarClickListener implements View.OnClickListener {
	final detallecomanda owner;

	DetalleCerrarClickListener(detallecomanda owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
