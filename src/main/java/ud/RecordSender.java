package ud;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import app.billing.AeatContext;
import app.billing.InvoiceRecord;
import app.billing.RecordType;
import app.billing.RegistroEstado;
import app.log.ErrorLog;
import core.AppContext;
import submission.SubmissionMode;
import db.ConnectionUtils;
import weltetor.AeatService;
import weltetor.WeltetorService;

/**
 * A worker that, every interval, takes the records of this sale point that wait for it and hands
 * them on; the senders below differ in which records and what they do with them.
 */
abstract class RecordSender extends Thread {
    static final long INTERVAL = 30000;
    static final int BATCH = 50;

    final AppContext context;
    final WeltetorService service;
    /** What the worker is doing, and when it next sends while it waits. */
    public volatile SubmissionMode mode = SubmissionMode.INACTIVO;
    public volatile long retryAt;

    RecordSender(AppContext context, WeltetorService service, String name) {
        super(name);
        setDaemon(true);
        this.context = context;
        this.service = service;
    }

    @Override
    public void run() {
        mode = SubmissionMode.INICIALIZANDO;
        while (!isInterrupted()) {
            boolean failed = false;
            try (Connection conn = context.openConnection()) {
                mode = SubmissionMode.ENVIANDO;
                runOnce(conn);
            } catch (Exception e) {
                failed = true;
                ErrorLog.e(getName(), e);
            }
            retryAt = System.currentTimeMillis() + INTERVAL;
            mode = failed ? SubmissionMode.ESPERANDO_POR_ERROR : SubmissionMode.ESPERANDO;
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    abstract void runOnce(Connection conn) throws Exception;

    /** Sends this sale point's records of the type in the given states, oldest in the chain first. */
    void send(Connection conn, RecordType type, String states) throws Exception {
        if (service.signingConfig == null) {
            return;
        }
        String entorno = service.getEnvironment().id;
        ResultSet rs = conn.createStatement().executeQuery("SELECT id, xml, estado FROM aeat_registros_facturacion"
                + " WHERE puntoventa = " + context.terminal.id + " AND tipo = " + ConnectionUtils.quote(type.code)
                + " AND entorno = " + ConnectionUtils.quote(entorno) + " AND estado IN (" + states + ")"
                + " ORDER BY orden_encadenamiento + 0 LIMIT " + BATCH);
        List<InvoiceRecord> records = new ArrayList<>();
        while (rs.next()) {
            InvoiceRecord r = new InvoiceRecord();
            r.id = rs.getInt("id");
            r.tipo = type;
            r.entorno = entorno;
            r.xml = rs.getString("xml");
            r.estado = RegistroEstado.fromCode(rs.getString("estado"));
            records.add(r);
        }
        if (records.isEmpty()) {
            return;
        }
        ResultSet emp = conn.createStatement().executeQuery("SELECT * FROM empresas emp WHERE FIND_IN_SET("
                + context.terminal.id + ", emp.ptosventa) ORDER BY id LIMIT 1");
        if (!emp.first()) {
            return;
        }
        AeatService.updateRecordsStatus(records, service.getEnvironment(), false, false,
                AeatService.buildHttpClient(service.signingConfig), conn, AeatContext.fromResultSet(emp));
        WeltetorService.validationLock.release();
    }

    /** Sale or invoice key of rejected records of the type that no later record replaced. */
    List<Object[]> rejected(Connection conn, RecordType type) throws Exception {
        ResultSet rs = conn.createStatement().executeQuery("SELECT n_parte, id_factura FROM aeat_registros_facturacion"
                + " WHERE puntoventa = " + context.terminal.id + " AND tipo = " + ConnectionUtils.quote(type.code)
                + " AND estado = " + ConnectionUtils.quote(RegistroEstado.RECHAZADO.code)
                + " AND anulado = 0 AND subsanado = 0 LIMIT " + BATCH);
        List<Object[]> keys = new ArrayList<>();
        while (rs.next()) {
            boolean p1 = rs.getInt("n_parte") != 0;
            keys.add(new Object[] {p1 ? "p1" : "v1", p1 ? rs.getInt("n_parte") : rs.getInt("id_factura")});
        }
        return keys;
    }
}
