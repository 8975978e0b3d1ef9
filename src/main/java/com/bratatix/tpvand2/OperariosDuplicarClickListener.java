package com.bratatix.tpvand2;

import android.view.View;

/**
 * Saves the operator, then adds a new operator that takes over its permissions.
 */
class OperariosDuplicarClickListener implements View.OnClickListener {
    final operarios owner;

    OperariosDuplicarClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.saveOperario();
        int source = Integer.parseInt(owner.userId);
        owner.createNewOperario();
        DatabaseHelper.execute("INSERT INTO accesos (FUNCION, USUARIO, ACCESO) SELECT FUNCION, '" + Integer.parseInt(owner.userId)
                + "', ACCESO FROM accesos WHERE USUARIO='" + source + "'");
        owner.loadPermisos();
        owner.loadAccesos();
    }
}
