package synora.taxreporting.aeat;

/** The tax authority's environment a record is made for; id is stored in aeat_registros_facturacion.entorno. */
public enum AeatEntorno {
    TEST("T"),
    PROD("P");

    public final String id;

    AeatEntorno(String id) {
        this.id = id;
    }
}
