package vd;

import java.util.Date;

/** IDFactura of an annulled invoice. */
public class InvoiceIdentifier {
    public String nif;
    public String numero;
    public Date fecha;
}
