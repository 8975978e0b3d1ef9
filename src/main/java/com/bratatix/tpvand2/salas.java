package com.bratatix.tpvand2;

import android.content.Intent;

/**
 * The rooms (zonas); each opens in sala, its data editor (named, not linked: sala links the
 * table-layout editor, which is still left out of the build).
 */
public class salas extends TablaListActivity {

    @Override
    String query() { return "SELECT ID, NOMBRE FROM zonas ORDER BY ID"; }

    @Override
    Class<?> editor() { return null; }

    @Override
    String insertSql() { return "INSERT INTO zonas (NOMBRE) VALUES ('')"; }

    @Override
    void open(String id) {
        if (id == null || id.isEmpty()) return;
        startActivityForResult(new Intent().setClassName(this, "com.bratatix.tpvand2.sala").putExtra("id_sala", id), 0);
    }
}
