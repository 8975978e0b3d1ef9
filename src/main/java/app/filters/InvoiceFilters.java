package app.filters;

import java.util.Date;

/**
 * Which simplified invoices to look for: a series, numbers (a comma list, or a from/to range),
 * a total (exact, or a from/to range), words of the remarks and a from/to date.
 */
public class InvoiceFilters {
    public String serie;
    public String numeros;
    public String numeroDesde;
    public String numeroHasta;
    public String total;
    public String totalDesde;
    public String totalHasta;
    public String observaciones;
    public Date fechaDesde;
    public Date fechaHasta;
}
