package app.billing;

/** State of a row of aeat_registros_facturacion (column estado). code, codigo and value are the same letter. */
public enum RegistroEstado {
    SIN_SUBIR("N"),
    ERROR_REINTENTABLE("R"),
    RECHAZADO("F"),
    ACEPTADO_CON_ERRORES("E"),
    ACEPTADO("A"),
    REGISTRO_MODALIDAD_BAJO_REQUERIMIENTO_NO_WELTETOR("B");

    public final String code;
    public final String codigo;
    public final String value;

    RegistroEstado(String code) {
        this.code = code;
        this.codigo = code;
        this.value = code;
    }

    /** An unknown or null code gives null. */
    public static RegistroEstado fromCode(String code) {
        for (RegistroEstado e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
