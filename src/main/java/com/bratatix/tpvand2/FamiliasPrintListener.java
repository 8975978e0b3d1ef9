package com.bratatix.tpvand2;

import android.view.View;

/** Print button of the sales by family report: prints the loaded families. */
class FamiliasPrintListener implements View.OnClickListener {
	final informe_familias owner;
	FamiliasPrintListener(informe_familias owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.imprimirInforme();
	}
}
