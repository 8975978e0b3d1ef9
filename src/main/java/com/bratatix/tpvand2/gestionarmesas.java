package com.bratatix.tpvand2;

/** The tables (mesas) of every room, by room; their places are edited in the room's table map. */
public class gestionarmesas extends TablaListActivity {

    @Override
    String query() { return "SELECT m.ID, CONCAT(IFNULL(z.NOMBRE,''), ' - ', IFNULL(m.NOMBRE, m.NUMERO)) FROM mesas m LEFT JOIN zonas z ON z.ID = m.SALA ORDER BY m.SALA, m.NUMERO"; }

    @Override
    Class<?> editor() { return null; }
}
