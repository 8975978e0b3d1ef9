package com.bratatix.tpvand2;

import android.view.View;

/** Preview button: loads the report and shows it through its template as HTML. */
class PreviewClickListener implements View.OnClickListener {
	final informe_vario owner;
	PreviewClickListener(informe_vario owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.preparePrint(true, false);
	}
}
