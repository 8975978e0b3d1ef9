package com.bratatix.tpvand2;

import android.view.View;

class DetallesMenuClickListener implements View.OnClickListener {
	final detallescomanda owner;

	DetallesMenuClickListener(detallescomanda owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.showSortMenu();
	}
}
