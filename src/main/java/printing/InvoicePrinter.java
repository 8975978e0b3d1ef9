package printing;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import app.billing.AeatContext;
import app.billing.Client;
import app.migration.TicketPrinter2;
import app.model.ConstantTable;

/**
 * Prints the invoices (p1011997 rows) of a rectification group on the ticket printer, each as a
 * whole ticket that counts as printed.
 */
public class InvoicePrinter {
    final TicketPrinter2 printer = new TicketPrinter2();

    public void printInvoices(Connection c, List<Integer> invoiceIds, int groupType, int customerId, Client customer,
                              Object extra, AeatContext company, boolean preview, boolean rectifying) throws SQLException {
        for (int id : invoiceIds) {
            printer.printTicket(c, id, ConstantTable.ticketPrinterNumber.getIntValue(), true, true);
        }
    }
}
