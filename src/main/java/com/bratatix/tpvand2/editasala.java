package com.bratatix.tpvand2;

import android.content.Intent;

/**
 * The rooms (zonas) whose table map is edited: each opens in beta2025_salas, the table-layout
 * editor (named, not linked, so this list builds while that editor is still left out).
 */
public class editasala extends TablaListActivity {

    @Override
    String query() { return "SELECT ID, NOMBRE FROM zonas ORDER BY ID"; }

    @Override
    Class<?> editor() { return null; }

    @Override
    void open(String id) {
        startActivityForResult(new Intent().setClassName(this, "com.bratatix.tpvand2.beta2025_salas").putExtra("id_sala", id), 0);
    }
}
