package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** Selects the touched origen line for the move buttons. */
class OrigenItemClickListener implements AdapterView.OnItemClickListener {
	final traspasos_cuentas owner;

	OrigenItemClickListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		traspasos_cuentas.origenPosicion = position;
		((BaseAdapter) owner.listOrigen.getAdapter()).notifyDataSetChanged();
	}
}
