/*
 * Enumerates document types, each with a short code and a description, and resolves codes back to
 * constants through a map built once at class load.
 */
package app.billing;

import java.util.HashMap;
import java.util.Map;

public enum InvoiceType {
    F1_FACTURA_COMPLETA("F1", "Factura completa (F1)"),
	F2_FACTURA_SIMPLIFICADA("F2", "Factura simplificada (F2)"),
	F3_FACTURA_COMPLETA_SUSTITUTIVA("F3", "Factura completa sustitutiva (F3)"),
	A1_ALBARAN_FACTURABLE("A1", "Albarán facturable (A1)"),
	A2_ALBARAN_FACTURADO_EXTERNAMENTE("A2", "Albarán facturado externamente (para ventas ya facturadas con sistema externo) (A2)");

    /**
     * Filled by the static block; lookups are case-sensitive, so "F2" gives
     * F2_FACTURA_SIMPLIFICADA but "f2" gives null.
     */
    public static final Map<String, InvoiceType> byCode = new HashMap<>();

    static {
        for (InvoiceType t : InvoiceType.values()) {
            byCode.put(t.code, t);
        }
    }

    public final String code;
    public final String description;

    InvoiceType(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Strict lookup: a null or unknown code throws IllegalArgumentException naming it, where
     * findByCode returns null.
     */
    public static InvoiceType fromCode(String code) {
        InvoiceType t = findByCode(code);
        if (t == null) {
            throw new IllegalArgumentException("TipoDocumento desconocido: " + code);
        }
        return t;
    }

    public static InvoiceType findByCode(String code) {
        if (code == null) {
            return null;
        }
        return byCode.get(code);
    }
}
