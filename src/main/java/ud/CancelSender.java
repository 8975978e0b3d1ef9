package ud;

import java.sql.Connection;

import app.billing.RecordType;
import core.AppContext;
import weltetor.WeltetorService;

/** Issues again each rejected annulment that was not corrected yet. */
public class CancelSender extends RecordSender {
    public CancelSender(AppContext context, WeltetorService service) {
        super(context, service, "CancelSender");
    }

    @Override
    void runOnce(Connection conn) throws Exception {
        for (Object[] key : rejected(conn, RecordType.ANULACION)) {
            service.buildAnulacionRecord(conn, (String) key[0], (Integer) key[1], true);
        }
    }
}
