package sales;

/**
 * Invoices (v1011997 rows) that are rectified together: one per serial, with the customer and
 * issuing company they share, for the rectifying invoices issued for the group.
 */
public class InvoiceGroup {
    public int serial;
    public int groupType;
    public int[] invoiceIds;
    public int customerId;
    public String customerName;
    public String taxId;
    public String billingName;
    public String billingNameNoSurname;
    public String billingSurname1;
    public String billingSurname2;
    public String billingAddress;
    public String billingTown;
    public String postalCode;
    public String billingProvince;
    public String companyNif;
    public String companyName;
    public String companyNameNoSurnames;
    public String companySurname1;
    public String companySurname2;
}
