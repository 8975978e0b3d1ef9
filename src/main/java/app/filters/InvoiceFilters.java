package app.filters;

/** Which simplified invoices to look for: a series and numbers (a comma list, or a from/to range). */
public class InvoiceFilters {
    public String serie;
    public String numeros;
    public String numeroDesde;
    public String numeroHasta;
}
