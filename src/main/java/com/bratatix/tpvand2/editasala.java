package com.bratatix.tpvand2;

import android.content.Intent;

/**
 * The rooms (zonas) whose table map is edited: each opens in beta2025_salas, the table-layout
 * editor.
 */
public class editasala extends TablaListActivity {

    @Override
    String query() { return "SELECT ID, NOMBRE FROM zonas ORDER BY ID"; }

    @Override
    Class<?> editor() { return null; }

    @Override
    void open(String id) {
        startActivityForResult(new Intent(this, beta2025_salas.class).putExtra("id_sala", id), 0);
    }
}
