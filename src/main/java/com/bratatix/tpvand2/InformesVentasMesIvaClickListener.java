package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the sales by month with the VAT breakdown. */
class InformesVentasMesIvaClickListener implements View.OnClickListener {
	final informes owner;
	InformesVentasMesIvaClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_vtasperiodoiva.class);
		intent.putExtra("periodo", "mes");
		owner.startActivity(intent);
	}
}
