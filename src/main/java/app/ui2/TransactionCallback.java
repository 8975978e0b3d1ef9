package app.ui2;

import app.model.Puesto;
import app.model.PosTerminal;

/**
 * Reports a transaction outcome, its Puesto and PosTerminal, and which tickets to print.
 */
public interface TransactionCallback {
    void onTransaction(boolean success, Puesto puesto, PosTerminal posTerminal, boolean printCustomerTicket, boolean printStoreTicket);
}
