package com.bratatix.tpvand2;

import java.sql.ResultSet;

import app.model.AccountLine;
import app.util.ParseUtils2;

/**
 * Takes the table number typed for a new empty account and makes that table the destination,
 * with no account yet (saving the transfer creates it).
 */
class NuevaVaciaAmountListener implements AmountEntryListener {
	final traspasos_cuentas owner;

	NuevaVaciaAmountListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onAmountEntered(String texto, String ventana, AccountLine line, int fila) {
		int numero = ParseUtils2.parseIntLenient(texto.trim(), -1);
		if (numero < 0) return;
		ResultSet q = traspasos_cuentas.database.executeQuery("SELECT ms.id, ms.sala, ms.nombre nombre_mesa, zn.tipo tipo_zona, zn.nombre nombre_zona, zn.tarifa tarifa_zona"
				+ " from mesas ms left join zonas zn on zn.id=ms.sala where ms.numero=" + numero + " and zn.id is not null");
		try {
			if (q.next()) {
				owner.limpiarCuenta(owner.destinoLineas, owner.destinoCuenta, owner.destinoNombreZona, owner.destinoNombreMesa,
						owner.destinoNombreCuenta, owner.destinoTipoZona, owner.destinoMesa, owner.destinoZona, owner.destinoTarifa);
				owner.destinoMesa.value = q.getInt("id");
				owner.destinoZona.value = q.getInt("sala");
				owner.destinoTipoZona.value = q.getInt("tipo_zona");
				owner.destinoNombreZona.value = PrinterHelper.nullToEmpty(q.getString("nombre_zona"));
				owner.destinoNombreMesa.value = PrinterHelper.nullToEmpty(q.getString("nombre_mesa"));
				owner.destinoTarifa.value = q.getInt("tarifa_zona");
				owner.actualizarTitulos();
			} else {
				AppUtils.reportError("Aviso!!!", "EL N\u00daMERO DE MESA SELECCIONADO NO EXISTE");
			}
			q.close();
		} catch (Exception x) {
			AppUtils.reportError("Aviso", x.toString());
		}
	}
}
