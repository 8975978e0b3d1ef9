/*
 * Reacts to a tap on a row of the cliente list by looking up the same index in the static
 * facturaRows table, and reads its third column only when the first column is set.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

class ClienteItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final cliente screen;

	ClienteItemClickListener(cliente cliente) {
		this.screen = cliente;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		if (cliente.facturaRows[index][0] != null) {
			String numero = cliente.facturaRows[index][2];
		}
	}

}
