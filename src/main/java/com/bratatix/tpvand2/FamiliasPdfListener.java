package com.bratatix.tpvand2;

import android.view.View;

/** PDF button of the sales by family report: like the other reports', it has no PDF output, so clicks have no effect. */
class FamiliasPdfListener implements View.OnClickListener {
	final informe_familias owner;
	FamiliasPdfListener(informe_familias owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		
	}
}
