package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A row of the sales by family report opens that family's card, like the families list does. */
class InformeFamiliasItemClickListener implements AdapterView.OnItemClickListener {
	final informe_familias owner;
	InformeFamiliasItemClickListener(informe_familias owner) { this.owner = owner; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String familyId = informe_familias.tablaFilas[position][1];
		if (familyId == null) return;
		Intent intent = new Intent(owner, familias.class);
		intent.putExtra("id_fam", familyId);
		owner.startActivityForResult(intent, 0);
	}
}
