package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Creates an empty client and opens it in the editor with request 0, as the contact import does. */
class NewButtonListener implements View.OnClickListener {
	final clientes owner;

	NewButtonListener(clientes owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		String id = DatabaseHelper.insert("INSERT INTO cl011997 (NOMBRE, TIPO) values ('', 'CLIENTE')");
		Intent intent = new Intent(owner, cliente.class);
		intent.putExtra("id_cliente", id);
		intent.putExtra("of", "2");
		owner.startActivityForResult(intent, 0);
	}
}
