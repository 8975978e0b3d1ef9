package com.bratatix.tpvand2;

/** The permission functions (permisos) that operators are granted in operarios. */
public class nomperms extends TablaListActivity {

    @Override
    String query() { return "SELECT ID, CONCAT(IFNULL(CODIGO,''), ' - ', IFNULL(DESCRIPCION,'')) FROM permisos ORDER BY CODIGO"; }

    @Override
    Class<?> editor() { return null; }
}
