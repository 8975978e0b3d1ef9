package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the production per operator. */
class InformesProduccionOperariosClickListener implements View.OnClickListener {
	final informes owner;
	InformesProduccionOperariosClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_produccion_operarios01.class);
		owner.startActivity(intent);
	}
}
