package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Creates an empty note and opens it for editing; the list reloads when it returns (request 0). */
class DetallesNuevaClickListener implements View.OnClickListener {
	final detallescomanda owner;

	DetallesNuevaClickListener(detallescomanda owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		String id = DatabaseHelper.insert("INSERT INTO detallescomanda (DETALLE) VALUES ('')");
		if (id.isEmpty()) return;
		Intent intent = new Intent(owner, detallecomanda.class);
		intent.putExtra("id_iva", id);
		owner.startActivityForResult(intent, 0);
	}
}
