package ud;

import java.sql.Connection;

import app.billing.RecordType;
import app.billing.RegistroEstado;
import core.AppContext;
import db.ConnectionUtils;
import weltetor.WeltetorService;

/** Sends the ANULACION records not sent yet, or whose sending failed in a retryable way. */
public class AnulacionSender extends RecordSender {
    public AnulacionSender(AppContext context, WeltetorService service) {
        super(context, service, "AnulacionSender");
    }

    @Override
    void runOnce(Connection conn) throws Exception {
        send(conn, RecordType.ANULACION, ConnectionUtils.quote(RegistroEstado.SIN_SUBIR.code) + ","
                + ConnectionUtils.quote(RegistroEstado.ERROR_REINTENTABLE.code));
    }
}
