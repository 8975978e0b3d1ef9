package synora.taxreporting.aeat.xmlschema;

public enum TipoFacturaType {
    F1, F2, F3, R1, R2, R3, R4, R5;

    /** The code equals the constant's name; an unknown code throws. */
    public static TipoFacturaType parse(String code) {
        return valueOf(code);
    }
}
