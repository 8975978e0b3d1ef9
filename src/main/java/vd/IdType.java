package vd;

/** IDType of a recipient without a Spanish NIF. */
public enum IdType {
    NIF_IVA("02"), PASAPORTE("03"), DOCUMENTO_OFICIAL("04"), CERTIFICADO_RESIDENCIA("05"), OTRO("06"), NO_CENSADO("07");

    public final String code;

    IdType(String code) {
        this.code = code;
    }

    /** An unknown code throws. */
    public static IdType fromCode(String code) {
        for (IdType t : values()) {
            if (t.code.equals(code)) return t;
        }
        throw new IllegalArgumentException("IDType no valido: " + code);
    }
}
