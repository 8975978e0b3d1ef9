/*
 * Keeps the state of an ongoing install as string entries in one SettingsStore group, so the
 * install can be read back later. load starts from a new instance and reads each field, keeping
 * the field's Java default (null, false or 0) as the fallback. save writes every field back under
 * the same key names, so the key strings in load and save must stay matched. Every read goes
 * through readString and every write through writeString, which add the key prefix; booleans are
 * stored as "1" or "0" and ints as decimal text.
 */
package app.install;

import app.settings.SettingsStore;
import app.util.ParseUtils2;

public class InstallSettings {

    /**
     * Every key name gets this prefix, so "quickInstall" is stored as
     * "ongoingInstallSettings_quickInstall" inside the settingsGroup group.
     */
    private static String keyPrefix = "ongoingInstallSettings_";
    private static String settingsGroup = "ongoingInstall";

    public String installType;
    public boolean quickInstall;
    public boolean noSaleData;
    public boolean hayCentral;
    public boolean createPuntoventa;
    public int puntoventaId;
    public String puntoventaNombre;
    public boolean createEmpresa;
    public int empresaId;
    public boolean copyParametrosFromPuntoventa;
    public int copyParametrosFromPuntoventaId;
    public int step1;
    public int step2;
    public int step3;

    /**
     * Each read passes the field's current value as its default, and on a new instance that value
     * is null, false or 0.
     */
    public static InstallSettings load(SettingsStore store) {
        InstallSettings s = new InstallSettings();

        s.installType = readString(store, "installType", s.installType);
        s.quickInstall = readBoolean(store, "quickInstall", s.quickInstall);
        s.noSaleData = readBoolean(store, "noSaleData", s.noSaleData);
        s.hayCentral = readBoolean(store, "hayCentral", s.hayCentral);

        s.createPuntoventa = readBoolean(store, "createPuntoventa", s.createPuntoventa);
        s.puntoventaId = readInt(store, "puntoventa_id", s.puntoventaId);
        s.puntoventaNombre = readString(store, "puntoventa_nombre", s.puntoventaNombre);

        s.createEmpresa = readBoolean(store, "createEmpresa", s.createEmpresa);
        s.empresaId = readInt(store, "empresa_id", s.empresaId);

        s.copyParametrosFromPuntoventa = readBoolean(store, "copyParametrosFromPuntoventa", s.copyParametrosFromPuntoventa);
        s.copyParametrosFromPuntoventaId = readInt(store, "copyParametrosFromPuntoventa_id", s.copyParametrosFromPuntoventaId);

        s.step1 = readInt(store, "step_1", s.step1);
        s.step2 = readInt(store, "step_2", s.step2);
        s.step3 = readInt(store, "step_3", s.step3);
        return s;
    }

    /**
     * Writes the same 14 keys that load reads.
     */
    public void save(SettingsStore store) {
        writeString(store, "installType", installType);
        writeBoolean(store, "quickInstall", quickInstall);
        writeBoolean(store, "noSaleData", noSaleData);
        writeBoolean(store, "hayCentral", hayCentral);

        writeBoolean(store, "createPuntoventa", createPuntoventa);
        writeInt(store, "puntoventa_id", puntoventaId);
        writeString(store, "puntoventa_nombre", puntoventaNombre);

        writeBoolean(store, "createEmpresa", createEmpresa);
        writeInt(store, "empresa_id", empresaId);

        writeBoolean(store, "copyParametrosFromPuntoventa", copyParametrosFromPuntoventa);
        writeInt(store, "copyParametrosFromPuntoventa_id", copyParametrosFromPuntoventaId);

        writeInt(store, "step_1", step1);
        writeInt(store, "step_2", step2);
        writeInt(store, "step_3", step3);
    }

    /**
     * The default becomes 1 or 0 for readInt, and any nonzero parsed value counts as true: a
     * stored "2" reads as true, "0" as false.
     */
    private static boolean readBoolean(SettingsStore store, String key, boolean def1) {
        return readInt(store, key, def1 ? 1 : 0) != 0;
    }

    /**
     * Reads with a null default, so a missing key reaches ParseUtils2.parseIntLenient as null
     * together with def1.
     */
    private static int readInt(SettingsStore store, String key, int def1) {
        String s = readString(store, key, null);
        return ParseUtils2.parseIntLenient(s, def1);
    }

    /**
     * A null store, a missing key and an exception from getString all end in def1.
     */
    private static String readString(SettingsStore store, String key, String def1) {
        if (store == null) {
            return def1;
        }

        String rr;

        String k = keyPrefix + key;
        try {
            rr = store.getString(settingsGroup, k);
        }
        catch(Exception e) {
            rr = null;
        }

        return rr == null ? def1 : rr;
    }

    /**
     * Writes "1" or "0", which is what readBoolean's nonzero test expects.
     */
    private static void writeBoolean(SettingsStore store, String key, boolean value) {
        writeString(store, key, value ? "1" : "0");
    }

    /**
     * Builds decimal text by string concatenation, so -5 is stored as "-5".
     */
    private static void writeInt(SettingsStore store, String key, int value) {
        writeString(store, key, "" + value);
    }

    private static void writeString(SettingsStore store, String key, String value) {
        String k = keyPrefix + key;
        store.putString(settingsGroup, k, value);
    }
}
