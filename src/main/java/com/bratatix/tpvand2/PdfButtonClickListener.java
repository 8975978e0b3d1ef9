package com.bratatix.tpvand2;

import android.view.View;

class PdfButtonClickListener implements View.OnClickListener {
	final facturascompletas owner;

	PdfButtonClickListener(facturascompletas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.showOptionsMenu();
	}
}
