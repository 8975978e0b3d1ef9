package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** Opens the touched note for editing; the list reloads when it returns (request 0). */
class DetallesItemClickListener implements AdapterView.OnItemClickListener {
	final detallescomanda owner;

	DetallesItemClickListener(detallescomanda owner) { this.owner = owner; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(owner, detallecomanda.class);
		intent.putExtra("id_iva", detallescomanda.rows[position][2]);
		owner.startActivityForResult(intent, 0);
	}
}
