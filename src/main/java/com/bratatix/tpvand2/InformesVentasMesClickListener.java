package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the sales by month. */
class InformesVentasMesClickListener implements View.OnClickListener {
	final informes owner;
	InformesVentasMesClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_vtasperiodo.class);
		intent.putExtra("periodo", "mes");
		owner.startActivity(intent);
	}
}
