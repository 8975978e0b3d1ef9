package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;

/** Empties the origen side: no account, no lines. */
class LimpiarOrigenListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	LimpiarOrigenListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.limpiarCuenta(owner.origenLineas, owner.origenCuenta, owner.origenNombreZona, owner.origenNombreMesa, owner.origenNombreCuenta,
				owner.origenTipoZona, owner.origenMesa, owner.origenZona, owner.origenTarifa);
		((BaseAdapter) owner.listOrigen.getAdapter()).notifyDataSetChanged();
	}
}
