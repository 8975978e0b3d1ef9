package filters;

import java.util.Date;

/**
 * Which closed tickets ticketscerrados lists: a series, numbers (a comma list, or a from/to
 * range), an amount (exact, or a from/to range), words of the remarks and a from/to date.
 */
public class InvoiceFilters {
    public String serie;
    public String numbers;
    public String numberFrom;
    public String numberTo;
    public String amount;
    public String amountFrom;
    public String amountTo;
    public String text;
    public Date dateFrom;
    public Date dateTo;
}
