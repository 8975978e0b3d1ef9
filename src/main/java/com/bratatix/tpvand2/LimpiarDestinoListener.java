package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;

/** Empties the destino side: no account, no lines. */
class LimpiarDestinoListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	LimpiarDestinoListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.limpiarCuenta(owner.destinoLineas, owner.destinoCuenta, owner.destinoNombreZona, owner.destinoNombreMesa, owner.destinoNombreCuenta,
				owner.destinoTipoZona, owner.destinoMesa, owner.destinoZona, owner.destinoTarifa);
		((BaseAdapter) owner.listDestino.getAdapter()).notifyDataSetChanged();
	}
}
