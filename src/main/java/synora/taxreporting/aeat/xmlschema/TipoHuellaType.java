package synora.taxreporting.aeat.xmlschema;

public enum TipoHuellaType {
    SHA_256("01", "SHA-256");

    public final String code;
    public final String algorithm;

    TipoHuellaType(String code, String algorithm) {
        this.code = code;
        this.algorithm = algorithm;
    }
}
