package app.migration;

import app.log.ErrorLog;
import app.model.ConstantTable;
import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The print server (SERV_IMP on this machine): reads the print queue (impresion rows with IMP '1',
 * as traspasos_cuentas and the sales screen queue them), prints each request of an account by its
 * type through {@link TicketPrinter#printByRequestType} on the auxiliary printers (impaux IMP of the
 * request's station) of the account's lines, then marks it done (IMP '0'). A kitchen order (type 1)
 * takes the lines not yet sent (VEZIMP) that the account has when the request is read, which are
 * then marked sent; a line added while it prints waits for its own request. A failed request is not
 * printed again.
 */
public class PrintServer implements Runnable {
    private static Thread thread;

    /** Starts reading the queue every 2 s when this machine is the print server. */
    public static synchronized void start() {
        if (thread != null || !ConstantTable.printServerActive.isActive()) return;
        thread = new Thread(new PrintServer(), "Print Server Thread");
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized void stop() {
        if (thread != null) thread.interrupt();
        thread = null;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try (Connection cnn = DatabaseHelper.newConnection()) {
                printWaiting(cnn);
            } catch (SQLException e) {
                ErrorLog.error("Error leyendo la cola de impresion", e);
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void printWaiting(Connection cnn) throws SQLException {
        try (PreparedStatement queue = cnn.prepareStatement("SELECT * FROM impresion WHERE IMP = '1' ORDER BY ID",
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
             ResultSet request = queue.executeQuery()) {
            while (request.next()) {
                try {
                    print(cnn, request);
                } catch (Exception e) {
                    ErrorLog.error("Error imprimiendo la peticion " + request.getInt("ID"), e);
                }
                try (PreparedStatement done = cnn.prepareStatement("UPDATE impresion SET IMP = '0' WHERE ID = ?")) {
                    done.setInt(1, request.getInt("ID"));
                    done.executeUpdate();
                }
            }
        }
    }

    private static void print(Connection cnn, ResultSet request) throws SQLException {
        String tipo = request.getString("TIPO");
        int nParte = request.getInt("ID_DOC");
        PreparedStatement ps = cnn.prepareStatement("SELECT p1.*, r.FECHA_FAC FECHA_RESERVA, r.OBSERVACI2 OBSERV_RESERVA,"
                + " r.PROVEEDOR reserva_NOM_CLIENTE, r.TELEFONO reserva_TELEFONO, r.TELEFONO2 reserva_TELEFONO2, r.KILOMETROS reserva_COMENSALES,"
                + " (SELECT MAX(p2.NUM) FROM p2011997 p2 WHERE p2.N_PARTE = p1.N_PARTE) LAST_LINE"
                + " FROM p1011997 p1 LEFT JOIN reservas r ON r.ID_FACTURA = p1.N_PARTE WHERE p1.N_PARTE = ? LIMIT 1",
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setInt(1, nParte);
        try (PreparedStatement ticketQuery = ps; ResultSet ticket = ticketQuery.executeQuery()) {
            if (!ticket.next()) return;
            boolean kitchenOrder = tipo.equals("1");
            int lastLine = kitchenOrder ? ticket.getInt("LAST_LINE") : Integer.MAX_VALUE; // the lines a kitchen order takes and marks
            String lines = " FROM p2011997 p2 JOIN impaux x ON x.ID_ART = p2.CODART AND x.PUESTO = ?"
                    + " WHERE p2.N_PARTE = ? AND p2.NUM <= ? AND COALESCE(p2.BORRADO, 0) = 0" + (kitchenOrder ? " AND COALESCE(p2.VEZIMP, '0') <> '1'" : "")
                    + " AND NOT (COALESCE(p2.PRINCIPAL_LISTA, '0') <> '0' AND COALESCE(p2.NIVEL_LISTA, '0') = '0')"; // a list's header stays off, as TicketPrinter leaves it off
            ps = cnn.prepareStatement("SELECT * FROM impresoras i WHERE EXISTS (SELECT 1" + lines + " AND FIND_IN_SET(i.NUMERO, x.IMP)) ORDER BY i.NUMERO",
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            try (PreparedStatement printerQuery = ps) {
                ps.setInt(1, request.getInt("PUESTO"));
                ps.setInt(2, nParte);
                ps.setInt(3, lastLine);
                ResultSet printers = ps.executeQuery();
                while (printers.next()) {
                    try (PreparedStatement products = cnn.prepareStatement("SELECT p2.*" + lines + " AND FIND_IN_SET(?, x.IMP) ORDER BY p2.NORDEN, p2.NUM",
                            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
                        products.setInt(1, request.getInt("PUESTO"));
                        products.setInt(2, nParte);
                        products.setInt(3, lastLine);
                        products.setString(4, printers.getString("NUMERO"));
                        TicketPrinter.printByRequestType(cnn, tipo, ticket, products.executeQuery(), request, printers, 1, 0);
                    }
                }
            }
            if (kitchenOrder) {
                ps = cnn.prepareStatement("UPDATE p2011997 SET VEZIMP = '1' WHERE N_PARTE = ? AND NUM <= ? AND COALESCE(BORRADO, 0) = 0");
                try (PreparedStatement markSent = ps) {
                    ps.setInt(1, nParte);
                    ps.setInt(2, lastLine);
                    ps.executeUpdate();
                }
            }
        }
    }
}
