/*
 * Lists the selectable tax regions. Each has a code equal to its constant name and a Spanish label
 * for display.
 */
package enrollment;

import java.util.Arrays;
import java.util.List;

public enum TaxRegion {
    /**
     * Placeholder entry whose label prompts the user to choose a region.
     */
    NONE("NONE", "-- Seleccione una región --"),
    ESPANYA("ESPANYA", "Resto de España"),
    BIZKAIA("BIZKAIA", "Bizkaia"),
    GIPUZKOA("GIPUZKOA", "Gipuzkoa"),
    ARABA("ARABA", "Araba"),
    NAVARRA("NAVARRA", "Navarra"),
    EXTRANJERO("EXTRANJERO", "Extranjero");
    /**
     * Fixed-size list in declaration order, so NONE comes first.
     */
    public static final List<TaxRegion> allValues = Arrays.asList(TaxRegion.values());
    public final String code;
    public final String description;

    private TaxRegion(String code, String description) {
        this.code = code;
        this.description = description;
    }

}
