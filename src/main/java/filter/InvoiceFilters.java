package filter;

import java.util.Date;

/**
 * What the invoice-incidents list shows: numbers (a comma list, or a from/to range), a total
 * (exact, or a from/to range), words of the remarks, a from/to date, whether full invoices (V1)
 * come too, and which record states: corrected and annulled ones, only errors, only pending, only
 * those of another environment.
 */
public class InvoiceFilters {
    public String numbers;
    public String numberFrom;
    public String numberTo;
    public String totalEquals;
    public String totalFrom;
    public String totalTo;
    public String observation;
    public Date dateFrom;
    public Date dateTo;
    public boolean includeV1 = true;
    public boolean includeCorrected;
    public boolean onlyErrors;
    public boolean onlyPending;
    public boolean filterEnvironment;
}
