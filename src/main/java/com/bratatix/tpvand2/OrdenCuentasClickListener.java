package com.bratatix.tpvand2;

import android.view.View;

/**
 * Header of one column of the accounts list: sorts by that column, descending first; a second
 * tap on the same column flips the direction. The end time breaks ties.
 */
class OrdenCuentasClickListener implements View.OnClickListener {
    final cierrecaja owner;
    final String campo;

    OrdenCuentasClickListener(cierrecaja owner, String campo) {
        this.owner = owner;
        this.campo = campo;
    }

    @Override
    public void onClick(View view) {
        if (owner.campoFecha.equals(campo)) {
            owner.sentidoOrden = owner.sentidoOrden.equals("DESC") ? "" : "DESC";
        } else {
            owner.campoFecha = campo;
            owner.sentidoOrden = "DESC";
        }
        owner.ordenCuentas = campo.equals("fecha_fin") ? "fecha_fin " + owner.sentidoOrden
            : campo + " " + owner.sentidoOrden + ", fecha_fin";
        owner.cargarDatos();
    }
}
