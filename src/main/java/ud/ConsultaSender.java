package ud;

import java.sql.Connection;

import core.AppContext;
import weltetor.InvoiceCounts;
import weltetor.WeltetorService;
import weltetor.WeltetorValidator;

/** Keeps the latest counts of this sale point's records by state, and marks when they change. */
public class ConsultaSender extends RecordSender {
    public volatile InvoiceCounts counts;

    public ConsultaSender(AppContext context, WeltetorService service) {
        super(context, service, "SubmissionState");
    }

    @Override
    void runOnce(Connection conn) throws Exception {
        InvoiceCounts c = WeltetorValidator.getRecordCounts(context, conn);
        if (counts == null || counts.pending != c.pending || counts.acceptedWithErrors != c.acceptedWithErrors) {
            WeltetorService.validationLock.release();
        }
        counts = c;
    }
}
