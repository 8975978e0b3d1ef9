package app.upload;

/**
 * Representa un registro de subida.
 */
public class UploadRecord {
    public String code;
    public int number;
    public String suffix;
    public int suffixNumber;
    public String location;
    public String description;
    public String detail;
    public String origin;
    public String label;
    public String note;
    public boolean archived;
    public boolean checked;
    public boolean sent;
    public boolean verified;
    public boolean active;

    public UploadStatus status = UploadStatus.DESCONOCIDO;

    /**
     * Clave: código + número, y además sufijo + número de sufijo si hay sufijo.
     */
    public String buildKey() {
        // An empty or null suffix leaves suffixNumber out: code "A", number 3 gives "A_3", and
        // with suffix "B", suffixNumber 2 it gives "A_3_B_2".
        String k = code + "_" + number;
        if (suffix != null && suffix.length() > 0) {
            k += "_" + suffix + "_" + suffixNumber;
        }
        return k;
    }
}
