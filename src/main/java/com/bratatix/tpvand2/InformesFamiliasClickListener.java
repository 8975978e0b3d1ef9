package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the sales by family. */
class InformesFamiliasClickListener implements View.OnClickListener {
	final informes owner;
	InformesFamiliasClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_familias.class);
		owner.startActivity(intent);
	}
}
