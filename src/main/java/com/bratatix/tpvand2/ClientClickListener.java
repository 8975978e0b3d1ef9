package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Row click: when the list was opened to pick a client ("buscando" S) it returns the row's ID,
 * column 0 and name; otherwise it opens the client in the editor with request 0.
 */
class ClientClickListener implements AdapterView.OnItemClickListener {
	final clientes owner;

	ClientClickListener(clientes owner) { this.owner = owner; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] row = owner.cuentas[position];
		if (row[2] == null) return;
		if (owner.buscandoPara.equals("S")) {
			Intent intent = new Intent();
			intent.putExtra("result", row[2]);
			intent.putExtra("tiporesult", row[0]);
			intent.putExtra("nombre", row[4]);
			owner.setResult(Activity.RESULT_OK, intent);
			owner.finish();
			return;
		}
		ClientLongClickListener.open(owner, row[2]);
	}
}
