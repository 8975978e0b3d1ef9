package com.bratatix.tpvand2;

import android.view.View;

class DetallesSalirClickListener implements View.OnClickListener {
	final detallescomanda owner;

	DetallesSalirClickListener(detallescomanda owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
