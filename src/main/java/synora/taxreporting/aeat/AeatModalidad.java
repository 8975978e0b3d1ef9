package synora.taxreporting.aeat;

/** How records reach the tax authority; id is stored in aeat_registros_facturacion.modalidad. */
public enum AeatModalidad {
    TIEMPO_REAL_WELTETOR("V"),
    BAJO_REQUERIMIENTO_NO_WELTETOR("B");

    public final String id;

    AeatModalidad(String id) {
        this.id = id;
    }
}
