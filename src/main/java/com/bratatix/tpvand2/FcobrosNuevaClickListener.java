package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/**
 * Adds an empty payment method and opens it in fcobro; request code 0 reloads the list.
 */
class FcobrosNuevaClickListener implements View.OnClickListener {
    final fcobros owner;

    FcobrosNuevaClickListener(fcobros owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        String id = DatabaseHelper.insert("INSERT INTO fcobros (NOMBRE, CODIGO, TIPO, ACTIVA) VALUES ('', '', 0, '1')");
        Intent intent = new Intent(owner, fcobro.class);
        intent.putExtra("id_fcobro", id);
        owner.startActivityForResult(intent, 0);
    }
}
