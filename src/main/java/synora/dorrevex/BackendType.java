package synora.dorrevex;

import java.util.HashMap;

import zutils.common.annotations.NoProguard;

/**
 * Kind of card-terminal backend a datafono uses, looked up by its id (the constant's name, as the
 * datafono configuration and the transactions store it).
 */
@NoProguard
public enum BackendType {
    PAYTEF("PAYTEF", "Paytef"),
    ECOPAYNET("ECOPAYNET", "Ecopaynet"),
    OBLARIX("OBLARIX", "Oblarix"),
    LOOMIS_WEBLINK("LOOMIS_WEBLINK", "Loomis WebLink"),
    DOJO_PAC("DOJO_PAC", "Dojo PAC");

    private final String id;
    private final String label;

    private static final HashMap<String, BackendType> valueMap = new HashMap<>();

    static {
        for (BackendType t : BackendType.values()) valueMap.put(t.id, t);
    }

    BackendType(String id, String label) {
        this.id = id;
        this.label = label;
    }

    /**
     * Unlike parseOrNull, an unknown or null id throws IllegalArgumentException.
     */
    public static BackendType parse(String id) {
        BackendType t = parseOrNull(id);
        if (t == null) throw new IllegalArgumentException("Unknown BackendType: " + id);
        return t;
    }

    public static BackendType parseOrNull(String id) {
        return valueMap.get(id);
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
