package app.invoicing;

/**
 * One line of the mass rectification preview: each value of the original line, formatted for
 * display, next to its rectified counterpart.
 */
public class RectificationLine {
    public String descripcion;
    public String importe;
    public String rectificadoImporte;
    public String tipoIva;
    public String rectificadoIva;
    public String porcentajeIva;
    public String rectificadoPorcentajeIva;
    public String porcentajeRe;
    public String rectificadoPorcentajeRe;
}
