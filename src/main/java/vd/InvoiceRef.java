package vd;

import java.util.Date;

/** IDFactura: issuer NIF, "serie/numero" and issue date. */
public class InvoiceRef {
    public String nif;
    public String number;
    public Date date;

    public InvoiceRef() {
    }

    public InvoiceRef(String nif, String number, Date date) {
        this.nif = nif;
        this.number = number;
        this.date = date;
    }
}
