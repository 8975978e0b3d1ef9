package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click on an available permission: grants it to the operator (a row in accesos) and reloads
 * both lists.
 */
class OperariosPermisosItemClickListener implements AdapterView.OnItemClickListener {
    final operarios owner;

    OperariosPermisosItemClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DatabaseHelper.execute("INSERT INTO accesos (FUNCION, USUARIO, ACCESO) VALUES ('"
                + owner.permisosRows[position][1].replace("'", "''") + "', '" + Integer.parseInt(owner.userId) + "', 1)");
        owner.loadPermisos();
        owner.loadAccesos();
    }
}
