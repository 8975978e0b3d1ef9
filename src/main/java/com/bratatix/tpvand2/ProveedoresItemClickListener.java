package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Row click: when picking ("buscando" S) returns the supplier's ID ("result") and name
 * ("nombre"); otherwise opens it in the editor with request 0.
 */
class ProveedoresItemClickListener implements AdapterView.OnItemClickListener {
	final proveedores owner;

	ProveedoresItemClickListener(proveedores owner) { this.owner = owner; }

	static void open(proveedores owner, String id) {
		Intent intent = new Intent(owner, proveedor.class);
		intent.putExtra("id_cliente", id);
		owner.startActivityForResult(intent, 0);
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] row = owner.rows[position];
		if (row[2] == null) return;
		if (owner.searchFlag.equals("S")) {
			Intent intent = new Intent();
			intent.putExtra("result", row[2]);
			intent.putExtra("nombre", row[4]);
			owner.setResult(Activity.RESULT_OK, intent);
			owner.finish();
		} else {
			open(owner, row[2]);
		}
	}
}
