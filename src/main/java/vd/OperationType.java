package vd;

/** ClaveRegimen of a tax breakdown line. */
public enum OperationType {
    REGIMEN_GENERAL("01"), EXPORTACION("02"), DESTINATARIO_EN_RECARGO_EQUIVALENCIA("18"), REGIMEN_SIMPLIFICADO("20");

    public final String code;

    OperationType(String code) {
        this.code = code;
    }
}
