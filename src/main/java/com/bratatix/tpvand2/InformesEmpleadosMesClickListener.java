package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the sales per employee and month. */
class InformesEmpleadosMesClickListener implements View.OnClickListener {
	final informes owner;
	InformesEmpleadosMesClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_vtasperiodo.class);
		intent.putExtra("periodo", "mes");
		intent.putExtra("empleados", "S");
		owner.startActivity(intent);
	}
}
