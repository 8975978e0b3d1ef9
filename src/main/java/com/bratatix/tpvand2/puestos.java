package com.bratatix.tpvand2;

/** The stations (puestos); each opens in puesto. PuestosRefreshListener reloads the list. */
public class puestos extends TablaListActivity {

    @Override
    String query() { return "SELECT ID, NOMBRE FROM puestos ORDER BY ID"; }

    @Override
    Class<?> editor() { return puesto.class; }

    @Override
    String idExtra() { return "id_puesto"; }

    @Override
    String insertSql() { return "INSERT INTO puestos (NOMBRE) VALUES ('')"; }
}
