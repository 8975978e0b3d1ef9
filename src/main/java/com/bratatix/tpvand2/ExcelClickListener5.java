package com.bratatix.tpvand2;

import android.view.View;

class ExcelClickListener5 implements View.OnClickListener {
	final informe_vtasperiodo owner;
	ExcelClickListener5(informe_vtasperiodo owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		// Runs the owner's report load with its flag set to true.
		owner.lanzar(true);
	}
	
}
