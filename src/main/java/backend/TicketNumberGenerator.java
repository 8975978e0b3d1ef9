package backend;

import android.content.Context;

import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Makes the reference a transaction is sent to the terminal with: the sale, then the time, so two
 * charges of one sale never share it.
 */
public class TicketNumberGenerator {
    private static final FastDateFormat FORMAT = FastDateFormat.getInstance("yyMMddHHmmss");

    private final PaymentBackend backend;
    private final Context context;

    public TicketNumberGenerator(PaymentBackend backend, Context context) {
        this.backend = backend;
        this.context = context;
    }

    /**
     * A non-null prefix goes before the sale number.
     */
    public String generate(int transactionId, String prefix) {
        return (prefix != null ? prefix : "") + transactionId + "-" + FORMAT.format(new Date());
    }
}
