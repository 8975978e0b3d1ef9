package ud;

import java.sql.Connection;

import app.billing.RecordType;
import core.AppContext;
import weltetor.WeltetorService;

/** Issues a correction (subsanación) of each rejected alta that was neither annulled nor corrected yet. */
public class SubsanacionSender extends RecordSender {
    public SubsanacionSender(AppContext context, WeltetorService service) {
        super(context, service, "SubsanacionSender");
    }

    @Override
    void runOnce(Connection conn) throws Exception {
        for (Object[] key : rejected(conn, RecordType.ALTA)) {
            service.buildAltaRecord(conn, (String) key[0], (Integer) key[1], true);
        }
    }
}
