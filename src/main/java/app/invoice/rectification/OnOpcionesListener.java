/*
 * Callback that receives the InvoiceRule built when the dialog's form is confirmed.
 */
package app.invoice.rectification;

import app.rules.InvoiceRule;

public interface OnOpcionesListener {
    void onOpcionesSelected(InvoiceRule opciones);
}
