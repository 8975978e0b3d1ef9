package com.bratatix.tpvand2;

import android.view.View;

/** Moves calcTotal units (1 when none is set) of the selected destination line back to the origin. */
class RemoveOneListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	RemoveOneListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		double cantidad = owner.calcTotal.doubleValue() == 0.0D ? 1.0D : owner.calcTotal.doubleValue();
		int fila = traspasos_cuentas.destinoPosicion;
		if (fila >= 0 && fila < owner.destinoLineas.size())
			owner.transferirLinea(owner.destinoLineas, owner.origenLineas, owner.origenTarifa, owner.destinoLineas.get(fila),
					cantidad, owner.calcTotal.doubleValue() == 0.0D, false);
	}
}
