package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the sales by day. */
class InformesVentasDiasClickListener implements View.OnClickListener {
	final informes owner;
	InformesVentasDiasClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_vtasperiodo.class);
		intent.putExtra("periodo", "dia");
		owner.startActivity(intent);
	}
}
