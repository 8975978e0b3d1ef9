/*
 * Stand-in for an Oblarix terminal's REST service (HTTPS with a self-signed certificate, port
 * 2001 on the real terminal): not a terminal. It speaks the classes of
 * synora.dorrevex.backends.oblarix.api on 127.0.0.1 at the port given (0 picks a free one):
 * v1/transactions/init opens the session (resultCode 1000), payment and refund are decided by the
 * card host from the amount and, for a refund, the original transaction id, and
 * v1/transactions/last gives the last ticket again. Payments and refunds before init are refused
 * (resultCode 1001). The app reaches it through its datafono's host, "127.0.0.1:" + port().
 */
package standins.cards;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

import standins.partners.JsonStandIn;

import synora.dorrevex.backends.oblarix.api.TransactionData;
import synora.dorrevex.backends.oblarix.api.TransactionPaymentRefundRequest;
import synora.dorrevex.backends.oblarix.api.TransactionPaymentRefundResponse;

public class OblarixStandIn extends JsonStandIn {
    private static final FastDateFormat DATE = FastDateFormat.getInstance("yyyyMMdd");
    private static final FastDateFormat TIME = FastDateFormat.getInstance("HHmm");

    private final Gson gson = new Gson();
    public final CardHost host;
    private boolean initialized;
    private TransactionPaymentRefundResponse last;

    public OblarixStandIn(int port, CardHost host) throws IOException {
        super(port, CardHost.selfSignedTls());
        this.host = host;
    }

    @Override
    protected Response answer(IHTTPSession session, Map<String, String> files, String body) {
        String uri = session.getUri();
        TransactionPaymentRefundResponse r = new TransactionPaymentRefundResponse();
        if (uri.endsWith("/v1/transactions/init")) {
            initialized = true;
            r.resultCode = "1000";
            r.resultMessage = "OK";
        } else if (uri.endsWith("/v1/transactions/last")) {
            if (last != null) r = last;
            else {
                r.resultCode = "1010";
                r.resultMessage = "No hay transacciones";
            }
        } else if (uri.endsWith("/v1/transactions/payment") || uri.endsWith("/v1/transactions/refund")) {
            TransactionPaymentRefundRequest request = gson.fromJson(body, TransactionPaymentRefundRequest.class);
            r.orderId = request.orderId;
            if (!initialized) {
                r.resultCode = "1001";
                r.resultMessage = "Terminal no inicializado";
            } else {
                boolean refund = uri.endsWith("/refund");
                long amount = Math.round(request.amount * 100);
                CardHost.Operation op = refund ? host.refund(amount, request.transactionId, request.description) : host.charge(amount, request.description);
                if (op.approved) {
                    r.resultCode = "0";
                    r.resultMessage = "Operación aceptada";
                    r.ticket = ticket(op, refund);
                } else {
                    r.resultCode = "116";
                    r.resultMessage = op.reason;
                }
                last = r;
            }
        } else {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json", "{}");
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(r));
    }

    private TransactionData ticket(CardHost.Operation op, boolean refund) {
        TransactionData t = new TransactionData();
        t.Id = op.number;
        t.Status = "0";
        t.Type = refund ? "Refund" : "Payment";
        t.Amount = "" + op.amount;
        t.Currency = "EUR";
        t.Date = DATE.format(op.date);
        t.Time = TIME.format(op.date);
        t.CardNumber = host.maskedPan();
        t.CardBank = "BANCO DE PRUEBA";
        t.CardIssuer = "VISA";
        t.TerminalId = "00000001";
        t.MerchantId = "000123456";
        t.MerchantName = "COMERCIO DE PRUEBA";
        t.Authorization = op.authorizationCode;
        t.PinIndicator = "1";
        t.SignatureIndicator = "0";
        t.CardTechnology = "1";
        t.AID = "A0000000031010";
        t.ARC = "00";
        t.OriginalTransactionId = op.original;
        return t;
    }
}
