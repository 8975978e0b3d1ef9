package ud;

import java.sql.Connection;

import app.billing.RecordType;
import app.billing.RegistroEstado;
import core.AppContext;
import db.ConnectionUtils;
import weltetor.WeltetorService;

/** Sends the ALTA records not sent yet, or whose sending failed in a retryable way. */
public class AltaSender extends RecordSender {
    public AltaSender(AppContext context, WeltetorService service) {
        super(context, service, "AltaSender");
    }

    @Override
    void runOnce(Connection conn) throws Exception {
        send(conn, RecordType.ALTA, ConnectionUtils.quote(RegistroEstado.SIN_SUBIR.code) + ","
                + ConnectionUtils.quote(RegistroEstado.ERROR_REINTENTABLE.code));
    }
}
