package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the sales by weekday. */
class InformesVentasDiaSemanaClickListener implements View.OnClickListener {
	final informes owner;
	InformesVentasDiaSemanaClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_vtasperiodo.class);
		intent.putExtra("periodo", "diasemana");
		owner.startActivity(intent);
	}
}
