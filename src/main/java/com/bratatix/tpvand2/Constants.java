package com.bratatix.tpvand2;

/** Values one screen hands to the next it starts. */
public class Constants {
    /** The puestos ID that puesto's "duplicate" gives to dpuesto. */
    public static String idPuestoDuplicado = "";
}
