package com.bratatix.tpvand2;

/** The people allowed to invite (invitables); each opens in invitador. */
public class invitadorTpv extends TablaListActivity {

    @Override
    String query() { return "SELECT ID, NOMBRE FROM invitables ORDER BY NOMBRE"; }

    @Override
    Class<?> editor() { return invitador.class; }

    @Override
    String insertSql() { return "INSERT INTO invitables (NOMBRE) VALUES ('')"; }
}
