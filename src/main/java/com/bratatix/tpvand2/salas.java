package com.bratatix.tpvand2;

/** The rooms (zonas); each opens in sala, its data editor. */
public class salas extends TablaListActivity {

    @Override
    String query() { return "SELECT ID, NOMBRE FROM zonas ORDER BY ID"; }

    @Override
    Class<?> editor() { return sala.class; }

    @Override
    String idExtra() { return "id_sala"; }

    @Override
    String insertSql() { return "INSERT INTO zonas (NOMBRE) VALUES ('')"; }
}
