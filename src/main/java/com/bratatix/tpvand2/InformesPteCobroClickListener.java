package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the pending-collection report by days. */
class InformesPteCobroClickListener implements View.OnClickListener {
	final informes owner;
	InformesPteCobroClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_pte_cobro.class);
		intent.putExtra("periodo", "dias");
		owner.startActivity(intent);
	}
}
