package com.bratatix.tpvand2;

import android.view.View;

/** Moves the whole selected destination line back to the origin. */
class RemoveAllListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	RemoveAllListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		int fila = traspasos_cuentas.destinoPosicion;
		if (fila >= 0 && fila < owner.destinoLineas.size())
			owner.transferirLinea(owner.destinoLineas, owner.origenLineas, owner.origenTarifa, owner.destinoLineas.get(fila),
					owner.destinoLineas.get(fila).cantidad, true, false);
	}
}
