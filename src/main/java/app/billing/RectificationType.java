/*
 * Lists rectification codes R1 to R5, each carrying its own name as code, plus a static
 * code-to-constant map.
 */
package app.billing;

import java.util.HashMap;
import java.util.Map;

public enum RectificationType {
    R1("R1"),
	R2("R2"),
	R3("R3"),
	R4("R4"),
	R5("R5");

    public static final Map<String, RectificationType> byCode = new HashMap<>();

    static {
        for (RectificationType t : RectificationType.values()) {
            byCode.put(t.code, t);
        }
    }

    public final String code;

    RectificationType(String code) {
        this.code = code;
    }

    /**
     * Throws IllegalArgumentException for null or unknown codes such as "R6"; findByCode returns
     * null for the same input.
     */
    public static RectificationType fromCode(String code) {
        RectificationType t = findByCode(code);
        if (t == null) {
            throw new IllegalArgumentException("TipoRectificativa desconocido: " + code);
        }
        return t;
    }

    public static RectificationType findByCode(String code) {
        if (code == null) {
            return null;
        }
        return byCode.get(code);
    }
}
