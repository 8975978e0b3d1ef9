package app.dralero;

import core.AppContext;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * STAND-IN: the annulment of an invoice's regional (TicketBAI) record. Building, signing and
 * sending TicketBAI records is a whole system that this tree does not hold; this stand-in only
 * lets its callers run: with the regional system off (NORNEREX_ACTIVO) there is no record to
 * annul, and with it on it refuses each annulment with a message the screens show.
 */
public class NorneRexCancellation {
    public static void cancelWithXml(AppContext context, Connection connection, String tipoVenta, int id) throws SQLException {
        if (!context.settings.tbai.isActive()) return;
        throw new UnsupportedOperationException("Anulacion TicketBAI no disponible (" + tipoVenta + " " + id + ")");
    }
}
