package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the sales by day with the VAT breakdown. */
class InformesVentasDiaIvaClickListener implements View.OnClickListener {
	final informes owner;
	InformesVentasDiaIvaClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_vtasperiodoiva.class);
		intent.putExtra("periodo", "dia");
		owner.startActivity(intent);
	}
}
