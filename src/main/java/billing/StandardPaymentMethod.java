package billing;

/**
 * The standard rows of fcobros, each known by its CODIGO: cash (C), restaurant cheque (Q) and
 * others (R). Cash and the other two share TIPO 0, so the code tells them apart.
 */
public enum StandardPaymentMethod {
    EFECTIVO("C"),
    CHEQUE_RESTAURANTE("Q"),
    OTROS("R");

    public final String codigo;

    StandardPaymentMethod(String codigo) {
        this.codigo = codigo;
    }
}
