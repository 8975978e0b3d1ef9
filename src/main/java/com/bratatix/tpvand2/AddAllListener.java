package com.bratatix.tpvand2;

import android.view.View;

/** Moves the whole selected origin line to the destination. */
class AddAllListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	AddAllListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		int fila = traspasos_cuentas.origenPosicion;
		if (fila >= 0 && fila < owner.origenLineas.size())
			owner.transferirLinea(owner.origenLineas, owner.destinoLineas, owner.destinoTarifa, owner.origenLineas.get(fila),
					owner.origenLineas.get(fila).cantidad, true, false);
	}
}
