package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the sales by hour. */
class InformesVentasHoraClickListener implements View.OnClickListener {
	final informes owner;
	InformesVentasHoraClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_vtasperiodo.class);
		intent.putExtra("periodo", "hora");
		owner.startActivity(intent);
	}
}
