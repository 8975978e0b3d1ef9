package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** Selects the touched destino line for the move buttons. */
class DestinoItemClickListener implements AdapterView.OnItemClickListener {
	final traspasos_cuentas owner;

	DestinoItemClickListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		traspasos_cuentas.destinoPosicion = position;
		((BaseAdapter) owner.listDestino.getAdapter()).notifyDataSetChanged();
	}
}
