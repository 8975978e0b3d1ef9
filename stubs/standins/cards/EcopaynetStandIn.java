/*
 * Stand-in for an Ecopaynet terminal's POS service (HTTPS with a self-signed certificate, one
 * endpoint ecopayPOS, port 2032 on the real terminal): not a terminal. It speaks the Request and
 * Response classes of synora.dorrevex.backends.ecopaynet.api on 127.0.0.1 at the port given
 * (0 picks a free one). Every call must carry the pre-shared key in X-Auth-PSK (else HTTP 401).
 * Operation 01 is a sale, 02 a refund (refund_type 1: of the operation named in
 * financial.operation_number; 2: free), both decided by the card host from the amount; 29 looks
 * the kept operations up by reference. The app reaches it through its datafono's host,
 * "127.0.0.1:" + port(), and key.
 */
package standins.cards;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

import standins.partners.JsonStandIn;

import synora.dorrevex.backends.ecopaynet.api.Request;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseCommerce;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseEmv;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseFinancial;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseHeader;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseTicketCardholder;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseTicketCommerce;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseTransaction;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseTransactions;

public class EcopaynetStandIn extends JsonStandIn {
    private static final FastDateFormat DATE = FastDateFormat.getInstance("dd/MM/yy");
    private static final FastDateFormat TIME = FastDateFormat.getInstance("HH:mm:ss");
    private static final FastDateFormat DATETIME = FastDateFormat.getInstance("yyyyMMddHHmmss");

    private final Gson gson = new Gson();
    private final String preSharedKey;
    public final CardHost host;

    public EcopaynetStandIn(int port, String preSharedKey, CardHost host) throws IOException {
        super(port, CardHost.selfSignedTls());
        this.preSharedKey = preSharedKey;
        this.host = host;
    }

    @Override
    protected Response answer(IHTTPSession session, Map<String, String> files, String body) {
        Request request = gson.fromJson(body, Request.class);
        if (!session.getUri().endsWith("/ecopayPOS")) return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "");
        if (!preSharedKey.equals(session.getHeaders().get("x-auth-psk")))
            return newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/plain", "PSK");
        synora.dorrevex.backends.ecopaynet.api.Response r = new synora.dorrevex.backends.ecopaynet.api.Response();
        r.id = request.id;
        r.header = new ResponseHeader();
        r.header.operation = request.header.operation;
        String operation = request.header.operation;
        if ("29".equals(operation)) {
            r.header.result = "1";
            r.transactions = new ResponseTransactions();
            r.transactions.transactions = new ArrayList<>();
            for (CardHost.Operation op : host.findByReference(request.financial.reference)) r.transactions.transactions.add(transaction(op));
            r.transactions.count = r.transactions.transactions.size();
        } else if ("01".equals(operation) || "02".equals(operation)) {
            long amount = Long.parseLong(request.financial.amount);
            CardHost.Operation op;
            if ("01".equals(operation)) op = host.charge(amount, request.financial.reference);
            else op = host.refund(amount, request.options != null && "1".equals(request.options.refund_type) ? request.financial.operation_number : null, request.financial.reference);
            fill(r, op);
        } else {
            r.header.result = "0";
            r.header.error_code = "9999";
            r.header.error_message = "Operación no soportada";
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(r));
    }

    private void fill(synora.dorrevex.backends.ecopaynet.api.Response r, CardHost.Operation op) {
        r.emv = new ResponseEmv();
        if (!op.approved) {
            r.header.result = "0";
            r.header.error_code = "0190";
            r.header.error_message = "Operación denegada";
            r.emv.denied_text = op.reason;
            return;
        }
        r.header.result = "1";
        r.financial = new ResponseFinancial();
        r.financial.amount = String.format(java.util.Locale.US, "%.2f", op.amount / 100.0);
        r.financial.date = DATE.format(op.date);
        r.financial.time = TIME.format(op.date);
        r.financial.card_pan = host.maskedPan();
        r.financial.authorization_code = op.authorizationCode;
        r.financial.operation_number = op.number;
        r.financial.reference = op.reference;
        r.financial.reading_type = "C";
        r.financial.bank_name = "BANCO DE PRUEBA";
        r.emv.card_aid = "A0000000031010";
        r.emv.card_aid_label = "VISA";
        r.emv.arc = "00";
        r.emv.pin_requested = "1";
        r.commerce = new ResponseCommerce();
        r.commerce.fuc_number = "000123456";
        r.commerce.commerce_name = "COMERCIO DE PRUEBA";
        r.commerce.terminal_number = "00000001";
        String ticket = (op.refund ? "DEVOLUCION" : "VENTA") + "|IMPORTE: " + r.financial.amount + " EUR|" + host.maskedPan() + "|AUT: " + op.authorizationCode;
        r.ticket_cardholder = new ResponseTicketCardholder();
        r.ticket_cardholder.ticket = ticket + "|COPIA CLIENTE";
        r.ticket_commerce = new ResponseTicketCommerce();
        r.ticket_commerce.ticket = ticket + "|COPIA COMERCIO";
    }

    private ResponseTransaction transaction(CardHost.Operation op) {
        ResponseTransaction t = new ResponseTransaction();
        t.amount = "" + op.amount;
        t.reference = op.reference;
        t.operation_number = op.number;
        t.type = op.refund ? "02" : "01";
        t.datetime = DATETIME.format(op.date);
        t.denied_code = op.approved ? "" : "0190";
        t.denied_description = op.approved ? "" : op.reason;
        t.authorization_code = op.authorizationCode;
        t.card_pan = host.maskedPan();
        t.card_aid = "A0000000031010";
        t.card_aid_label = "VISA";
        t.arc_code = op.approved ? "00" : "05";
        t.bank_name = "BANCO DE PRUEBA";
        t.commerce_number = "000123456";
        t.commerce_name = "COMERCIO DE PRUEBA";
        t.readingType = "C";
        return t;
    }
}
