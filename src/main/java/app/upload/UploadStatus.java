/*
 * Lists upload states, each paired with a fixed text color and background color for display.
 */
package app.upload;

public enum UploadStatus {
    /**
     * Each pair is written as ARGB ints, text color first and background second, matching the
     * constructor order.
     */
    DESCONOCIDO(0xFFFFFFFF, 0xFF000000),
    SIN_SUBIR(0xFFFFFFFF, 0xFF000000),
    ERROR_REINTENTABLE(0xFFFF0080, 0xFFFFFFFF),
    ACEPTADO(0xFFFFFFFF, 0xFF000000),
    ACEPTADO_CON_ERRORES(0xFFFFD10D, 0xFF000000),
    ACEPTADO_CON_ERRORES_ADMISIBLE(0xFFE6FFE6, 0xFF000000),
    RECHAZADO(0xFFFF0000, 0xFFFFFFFF),
    SUBIDO_POR_VIA_ALTERNATIVA(0xFF0080FF, 0xFFFFFFFF),
    REGION_O_ENTORNO_DISTINTO(0xFF9400D2, 0xFFFFFFFF),
    ANULADO(0xFF222222, 0xFFFFFFFF),
    SUBSANADO_O_RECTIFICADO(0xFFCCCCCC, 0xFF000000);

    public final int textColor;
    public final int backgroundColor;
    UploadStatus(int textColor, int backgroundColor) { this.textColor = textColor; this.backgroundColor = backgroundColor; }
}
