/*
 * Records a cash-register close in the database while holding a named lock for the current
 * database. It fills the closing summary, inserts a cierres row, and tags the sales, accounting
 * and per-post rows of the given posts with the new closing id. It then deletes drawing and old
 * diagnostic data, optionally logs the drawer count and rebuilds stock, and finally numbers the
 * close per sales point and year. All statements share one connection with auto-commit off, so
 * they commit or roll back together when the caller started in auto-commit mode. The lock is taken
 * first and released in a finally block.
 */
package app.normetor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import core.AppContext;
import db.ConnectionUtils;
import app.stock.StockQueryBuilder;
import synora.callbacks.DelphiCallbacks;
import app.util.DateUtils2;
import app.util.ThreadDump;
import weltetor.WeltetorValidator;

public class CashCloseService {

    /**
     * Supplies the connection, the session user and store, and the feature flags read during a
     * close.
     */
    public AppContext context;

    public CashCloseService(AppContext context) {
        this.context = context;
    }

    private void waitForCloseLock(Connection connection, StatusListener listener) throws SQLException {
        boolean notified = false;
        for (;;) {
            // GET_LOCK waits up to one second and returns 1 once this session holds the lock. The
            // lock name is prefixed with the current database, so closes in different databases do
            // not block each other.
            try (Statement lockStmt = connection.createStatement();
                 ResultSet rs = lockStmt.executeQuery("SELECT GET_LOCK(CONCAT(DATABASE(), '.cierre'), 1)")) {
                rs.first();
                if (rs.getInt(1) == 1) {
                    break;
                }
            }
            // The listener is told only once per wait, and only when the caller passed one,
            // because the default listener is assigned after the lock is held.
            if (!notified && listener != null) {
                listener.onStatus("Esperando a que otro equipo termine el cierre de caja...");
                notified = true;
            }
            // Each failed round takes about 1.5 seconds: the one-second lock timeout plus this
            // half-second pause.
            ThreadDump.sleep(500L);
        }

    }

    /**
     * Turns a comma-separated id string into a comma-separated list of trimmed, SQL-quoted ids for
     * IN clauses. For example, " 3, 7" becomes the quoted forms of 3 and 7 joined by a comma. ids
     * must not be null.
     */
    private static String quotedIdList(String ids) {
        StringBuilder list = new StringBuilder();
        for (String id : ids.split(",")) {
            if (list.length() > 0) {
                list.append(",");
            }
            list.append(ConnectionUtils.sqlQuote(id.trim()));
        }
        return list.toString();
    }

    /**
     * Called from performClose's finally block, so the lock is released whether the close
     * succeeded or failed. In MySQL, RELEASE_LOCK only frees a lock held by this session.
     */
    private void releaseCloseLock(Connection connection) {
        try {
            connection.createStatement().executeUpdate("DO RELEASE_LOCK(CONCAT(DATABASE(), '.cierre'))");
        } catch (SQLException e) {
            // The transaction is left as it is: it may belong to the caller.
        }
    }

    /**
     * Returns the generated id of the new cierres row. The counted and change values are written
     * into cashClosing.closingSummary, so the caller's object is changed too. cacProcessIds is the
     * comma-separated list of posts whose pending rows are tagged. cashCount may be null, which
     * skips the drawer entry.
     */
    public int performClose(final CashClosing cashClosing, double countCollectedCash, double countCollectedCard, double changeInitial,
                            String changeInitialNotes, double changeAfter, String changeAfterNotes, int operatorId,
                            String cacProcessIds, int closeOriginId, boolean timeoutYoPedire, int timeoutHours, StatusListener statusListener,
                            boolean restoreDelphiStatus, CashCount cashCount) throws SQLException {

        Connection connection = context.getConnection();
        // The original auto-commit mode decides who ends the transaction: only when it was on does
        // this method commit or roll back.
        boolean autoCommit = connection.getAutoCommit();
        int closingId;

        try {
            waitForCloseLock(connection, statusListener);

            connection.setAutoCommit(false);

            // A null listener is replaced so later status calls need no null checks. It becomes
            // the DelphiCallbacks method when restoreDelphiStatus is set, and the no-op listener
            // otherwise.
            if (statusListener == null) {
                if (restoreDelphiStatus)
                    statusListener = DelphiCallbacks::CierreService_hacerCierre_setStatus;
                else
                    statusListener = StatusListener.NONE;
            }

            cashClosing.closingSummary.cashCounted = countCollectedCash;
            cashClosing.closingSummary.cardCounted = countCollectedCard;
            cashClosing.closingSummary.changeInitial = changeInitial;
            cashClosing.closingSummary.changeInitialNotes = changeInitialNotes;
            cashClosing.closingSummary.changeNext = changeAfter;
            cashClosing.closingSummary.changeNextNotes = changeAfterNotes;
            // Called only after the counted and change fields above are set, so it works from this
            // close's values.
            cashClosing.closingSummary.computeDiscrepancies();

            statusListener.onStatus("Registrando cierre en base de datos...");

            // Stores the change left for the next session on the post row that matches the
            // summary's post and sales point.
            connection.createStatement().executeUpdate("UPDATE puestos set CAMBIO1 = " + cashClosing.closingSummary.changeNext +
                    " WHERE id = " + cashClosing.closingSummary.salesPointEmployeeId + " and PUNTOVENTA = " + cashClosing.closingSummary.salesPointId);

            Statement stmt = connection.createStatement();

            // numero is inserted as 0 and replaced by the real per-year number near the end. The
            // other zero counters and the constant turno and numcaja are the same on every close.
            stmt.executeUpdate("INSERT INTO cierres SET\n" +
                    "numero = 0,\n" +
                    "ncont = 0,\n" +
                    "npte = 0,\n" +
                    "ndataf = 0,\n" +
                    "nentradas = 0,\n" +
                    "ninv = " + cashClosing.closingSummary.invitationsCount + ",\n" +
                    "nentradascons = 0,\n" +
                    "ninvcons = 0,\n" +
                    "turno = 1,\n" +
                    "fecha = " + ConnectionUtils.formatSqlDate(cashClosing.closingSummary.closingDate) + ",\n" +
                    "fecha_int = CURRENT_TIMESTAMP(),\n" +
                    "camarero = " + operatorId + ",\n" +
                    "importe = " + cashClosing.closingSummary.closedTotalAmount + ",\n" +
                    "caja = " + cashClosing.closingSummary.salesCashTotal + ",\n" +
                    "numcaja = 1,\n" +
                    "tarjeta = " + cashClosing.closingSummary.salesCardTotal + ",\n" +
                    "cheque = 0,\n" +
                    "pte = " + cashClosing.closingSummary.salesPendingTotal + ",\n" +
                    "invitacion = " + cashClosing.closingSummary.invitationsAmount + ",\n" +
                    "pagos = " + cashClosing.closingSummary.otherCashPayments + ",\n" +
                    "cobros = " + cashClosing.closingSummary.otherCashReceipts + ",\n" +
                    "cambio = " + cashClosing.closingSummary.changeInitial + ",\n" +
                    "monedasybilletes_cambio1 = " + ConnectionUtils.sqlQuote(cashClosing.closingSummary.changeInitialNotes) + ",\n" +
                    "cambio2 = " + cashClosing.closingSummary.changeNext + ",\n" +
                    "monedasybilletes_cambio2 = " + ConnectionUtils.sqlQuote(cashClosing.closingSummary.changeNextNotes) + ",\n" +
                    "contado = " + cashClosing.closingSummary.cashCounted + ",\n" +
                    "monedasybilletes_contado = " + ConnectionUtils.sqlQuote(cashClosing.closingSummary.cashCountedNotes) + ",\n" +
                    "contadodataf = " + cashClosing.closingSummary.cardCounted + ",\n" +
                    "entradas = 0,\n" +
                    "ncomens = " + cashClosing.closingSummary.closedTotalDiners + ",\n" +
                    "bote = 0,\n" +
                    "nptecerrar = " + cashClosing.closingSummary.openSalesCount + ",\n" +
                    "ptecerrar = " + cashClosing.closingSummary.openSalesAmount + ",\n" +
                    "observaciones = " + ConnectionUtils.sqlQuote(cashClosing.closingSummary.notes) + ",\n" +
                    "id_orig = " + closeOriginId + ",\n" +
                    "puntoventa = " + cashClosing.closingSummary.salesPointId + ",\n" +
                    "puesto = " + cashClosing.closingSummary.salesPointEmployeeId + "\n", Statement.RETURN_GENERATED_KEYS);

            // The auto-increment key of the new row becomes the closing id used by every later
            // update and by the return value.
            closingId = ConnectionUtils.generatedKey(stmt);

            statusListener.onStatus("Marcando cuentas del cierre...");

            // Sales rows get the closing id and lineas = 3. Their n_parte values are sent in
            // batches so that each IN list stays short.
            final String sql = "UPDATE p1011997 SET id_cierre = " + closingId + ", lineas = 3 WHERE n_parte IN ";
            StringBuilder values = new StringBuilder();

            // Rewinds the account data so that every row is visited even if it was read before.
            cashClosing.accountData.beforeFirst();
            while (cashClosing.accountData.next()) {
                int _nparte = cashClosing.accountData.getInt("n_parte");
                if (values.length() > 0) {
                    values.append(",");
                }
                values.append(_nparte);

                // A batch is flushed once the id text passes 1024 characters. With six-digit ids
                // that happens at the 147th id, because 147 × 7 − 1 = 1028.
                if (values.length() > 1024) {
                    String query = sql + "(" + values.toString() + ")";
                    connection.createStatement().executeUpdate(query);
                    values.setLength(0);
                }
            }

            // Sends the last partial batch; when there are no account rows, nothing is sent.
            if (values.length() > 0) {
                String query = sql + "(" + values.toString() + ")";
                connection.createStatement().executeUpdate(query);
                values.setLength(0);
            }

            // Built once and reused by each of the per-post updates below.
            final String processIdList = quotedIdList(cacProcessIds);

            statusListener.onStatus("Reiniciando numeraciones...");

            // Clears NUMERAC_TAKE on every empresas row, not only on rows for this sales point.
            connection.createStatement().executeUpdate("UPDATE empresas set NUMERAC_TAKE=0");

            statusListener.onStatus("Marcando anotaciones contables del cierre...");

            // Only entries with CLAVE TP or TC in state '0' are tagged, and they move to state
            // '1'.
            connection.createStatement().executeUpdate("UPDATE b4011997 set ID_CIERRE=" + closingId +
                    ", ESTADO='1' where CLAVE IN ('TP', 'TC') and ESTADO='0' and ID_PUESTO IN (" + processIdList + ")");

            statusListener.onStatus("Marcando movimientos de caja del cierre...");

            // This and the following per-post updates only tag rows still at closing id 0, so rows
            // already assigned to an earlier close keep their id. This update also filters by
            // sales point.
            connection.createStatement().executeUpdate("UPDATE movimientos_cambio SET id_cierre = " + closingId + " WHERE id_cierre = 0 AND id_puntoventa = " + cashClosing.closingSummary.salesPointId + " AND id_puesto IN (" + processIdList +")");

            statusListener.onStatus("Marcando movimientos del cajón automatico del cierre...");

            connection.createStatement().executeUpdate("UPDATE cajonaut set ID_CIERRE_CAJA=" + closingId + " where ID_CIERRE_CAJA=0 and PUESTO IN (" + processIdList + ")");

            statusListener.onStatus("Marcando actuaciones del cierre...");

            connection.createStatement().executeUpdate("UPDATE logos set ID_CIERRE=" + closingId + " where ID_CIERRE=0 and ID_PUESTO IN (" + processIdList + ")");

            statusListener.onStatus("Marcando cobros del cierre...");

            connection.createStatement().executeUpdate("UPDATE cobros_p1 set ID_CIERRE=" + closingId + " where ID_CIERRE=0 and ID_PUESTO IN (" + processIdList + ")");

            statusListener.onStatus("Marcando deudas de cliente del cierre...");

            connection.createStatement().executeUpdate("UPDATE cu011997 set ID_CIERRE=" + closingId + " where ID_CIERRE=0 and ID_PUESTO IN (" + processIdList + ")");

            statusListener.onStatus("Desvinculando dibujos de notas de lineas...");

            // Drawing links are cleared on all lines before every drawing is deleted, so no line
            // keeps a reference to a removed drawing.
            connection.createStatement().executeUpdate("UPDATE p2011997 SET id_dibujo_nota = NULL WHERE id_dibujo_nota IS NOT NULL");

            statusListener.onStatus("Eliminando dibujos de notas de lineas...");

            connection.createStatement().executeUpdate("DELETE FROM dibujos_notas WHERE 1=1");

            statusListener.onStatus("Eliminando informacion de diagnostico antigua...");

            // Keeps 60 days of debug entries, measured from the current database time.
            connection.createStatement().executeUpdate("DELETE FROM logos_debug WHERE fecha < DATE_SUB(CURRENT_TIMESTAMP(), INTERVAL 60 DAY)");

            // Removes at most 5000 rows older than ten days per close, so a larger backlog is
            // cleared over several closes.
            connection.createStatement().executeUpdate("DELETE from anulimp_pcocina where fecha < DATE_SUB(CURDATE(), INTERVAL 10 DAY) limit 5000");

            // Runs only when enabled with a positive hour count. It deletes unlinked sales with
            // leido_os in the listed states, together with their lines through the LEFT JOIN, when
            // they were last modified at least timeoutHours ago. For example, 24 removes sales
            // untouched for a day.
            if (timeoutYoPedire && timeoutHours > 0) {
                statusListener.onStatus("Eliminando cuentas abiertas antiguas de YoPedire...");
                final String deleteSql = "DELETE p1, p2 FROM p1011997 p1 LEFT JOIN p2011997 p2 ON (p2.n_parte = p1.n_parte) WHERE (p1.enlazado IS NULL OR p1.enlazado = 'N') AND p1.leido_os IN (10,11,20,21,22) AND p1.fecha_mod IS NOT NULL AND p1.fecha_mod <= DATE_SUB(CURRENT_TIMESTAMP(), INTERVAL " + timeoutHours + " HOUR)";
                connection.createStatement().executeUpdate(deleteSql);
            }

            // Adds one CIERRE row to cajonaut tagged with the closing id. The change and collected
            // amounts are stored as both the initial and the current totals.
            if (cashCount != null) {
                statusListener.onStatus("Anotando estado actual de cajon automatico...");

                stmt = connection.createStatement();
                String denominations = "1,2,5,10,20,50,100,200,500,1000,2000,5000,10000,20000,50000";
                stmt.executeUpdate("INSERT INTO cajonaut (FECHA, PUESTO, ID_SERV, ACCION, ID_CIERRE_CAJA, DENOMS_INI, QUANTITIES_INI, DENOMSCR_INI, QUANTITIESCR_INI, IMPORTE_INI, IMPORTECR_INI,DENOMS, QUANTITIES, DENOMSCR, QUANTITIESCR, COINSVALUEINCB, NOTESVALUEINCB, IMPORTE,IMPORTECR) values (CURRENT_TIMESTAMP," +
                        "" + ConnectionUtils.sqlQuote(context.session.userName) + ",'" +operatorId + "','CIERRE','" + closingId + "'," +
                        ConnectionUtils.sqlQuote(denominations) + "," + ConnectionUtils.sqlQuote(cashCount.denominations) + "," + ConnectionUtils.sqlQuote(denominations) + "," + ConnectionUtils.sqlQuote(cashCount.quantities) + "," +
                        cashCount.changeAmount + "," + cashCount.collectedAmount + "," +
                        ConnectionUtils.sqlQuote(denominations) + "," +  ConnectionUtils.sqlQuote(cashCount.denominations) + "," + ConnectionUtils.sqlQuote(denominations) + "," + ConnectionUtils.sqlQuote(cashCount.quantities) + ",'', '', " +
                        + cashCount.changeAmount + "," + cashCount.collectedAmount + ")"
                );
            }

            // Stock is rebuilt for the session's store when either stock flag is on, and the
            // rebuild runs inside the same transaction.
            if (context.flags.stockOnClose.isEnabled() || context.flags.stockEnabled.isEnabled()) {
                statusListener.onStatus("Agregando movimientos de stock del cierre...");

                StockQueryBuilder stockQueryBuilder = new StockQueryBuilder(context);
                stockQueryBuilder.rebuildStock(connection, context.session.storeId);
            }

            // The year of the closing date, not of today, decides which numbering sequence this
            // close joins.
            int currentYear = DateUtils2.getFullYear(cashClosing.closingSummary.closingDate);

            // MAX returns one row even when nothing matches, and getInt reads its NULL as 0. The
            // new row's own numero of 0 is also counted. For example, a highest existing number of
            // 41 gives 42. FOR UPDATE locks the rows read until the transaction ends.
            ResultSet rs = connection.createStatement().executeQuery("SELECT MAX(numero) AS numero FROM cierres WHERE puntoventa = " + cashClosing.closingSummary.salesPointId + " AND YEAR(fecha) = " + currentYear + " FOR UPDATE");
            int closingNumber;
            if (!rs.first()) {
                closingNumber = 1;
            } else {
                closingNumber = rs.getInt("numero") + 1;
            }
            connection.createStatement().executeUpdate("UPDATE cierres SET numero = " + closingNumber + " WHERE id = " + closingId);

            statusListener.onStatus("Finalizando cierre...");

            // Under JDBC, switching auto-commit back on commits the whole close. When the caller
            // had auto-commit off, the work stays uncommitted for the caller to end.
            if (autoCommit) {
                connection.setAutoCommit(autoCommit);
            }
            // Runs after the commit above when auto-commit was on.
            if (context.flags.weltetorEnabled.isEnabled()) {
                statusListener.onStatus("Purgando ficheros Weltetor...");
                WeltetorValidator.purgeSubmitted(context);
            }
        } catch (SQLException | RuntimeException e) {
            // Rollback and the restore of auto-commit happen only when this method owns the
            // transaction; otherwise the caller must roll back. The exception is always rethrown.
            if (autoCommit) {
                ConnectionUtils.rollback(connection);
                connection.setAutoCommit(true);
            }
            throw e;
        } finally {
            releaseCloseLock(connection);
        }

        return closingId;
   }


}
