package app.billing;

/** Kind of a row of aeat_registros_facturacion (column tipo). */
public enum RecordType {
    ALTA("1"),
    ANULACION("2");

    public final String code;
    public final String value;

    RecordType(String code) {
        this.code = code;
        this.value = code;
    }

    public static RecordType fromCode(String code) {
        for (RecordType t : values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }
}
