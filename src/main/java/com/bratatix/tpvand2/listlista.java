package com.bratatix.tpvand2;

/** The lists (menus of choices) of the catalogue; each opens in lista. */
public class listlista extends TablaListActivity {

    @Override
    String query() { return "SELECT ID, NOMBRE FROM listas ORDER BY NOMBRE"; }

    @Override
    Class<?> editor() { return lista.class; }

    @Override
    String idExtra() { return "id_art"; }

    @Override
    String insertSql() { return "INSERT INTO listas (NOMBRE) VALUES ('')"; }
}
