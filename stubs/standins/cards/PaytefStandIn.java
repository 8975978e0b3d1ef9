/*
 * Stand-in for a Paytef pinpad service (plain HTTP JSON, port 8887 on the real machine): not a
 * terminal. It speaks the request and response classes of synora.dorrevex.backends.paytef.api on
 * 127.0.0.1 at the port given (0 picks a free one): transaction/start takes a sale or refund,
 * transaction/poll walks it through waiting for the card, reading it and finished (the card host
 * decides it then from the amount and, for a refund, the original operation), pinpad/cancel
 * cancels it while it runs, and transaction/result gives the last transaction's result. The app
 * reaches it through its datafono's host, "127.0.0.1:" + port().
 */
package standins.cards;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

import standins.partners.JsonStandIn;

import synora.dorrevex.backends.paytef.api.CancelResponse;
import synora.dorrevex.backends.paytef.api.OpType;
import synora.dorrevex.backends.paytef.api.TransactionPollResponse;
import synora.dorrevex.backends.paytef.api.TransactionResult;
import synora.dorrevex.backends.paytef.api.TransactionResultResponse;
import synora.dorrevex.backends.paytef.api.TransactionStartRequest;
import synora.dorrevex.backends.paytef.api.TransactionStartResponse;

public class PaytefStandIn extends JsonStandIn {
    private final Gson gson = new Gson();
    public final CardHost host;

    private TransactionStartRequest current;
    private int polls;
    private boolean cancelRequested;
    private TransactionResult result;

    public PaytefStandIn(int port, CardHost host) throws IOException {
        super(port, null);
        this.host = host;
    }

    @Override
    protected Response answer(IHTTPSession session, Map<String, String> files, String body) {
        String uri = session.getUri();
        if (uri.endsWith("/transaction/start")) return json(start(gson.fromJson(body, TransactionStartRequest.class)));
        if (uri.endsWith("/transaction/poll")) return json(poll());
        if (uri.endsWith("/transaction/result")) {
            if (result == null) return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json",
                    "{\"error\":{\"code\":\"userError\",\"description\":\"No hay resultado\"}}");
            TransactionResultResponse r = new TransactionResultResponse();
            r.result = result;
            return json(r);
        }
        if (uri.endsWith("/pinpad/cancel")) {
            CancelResponse r = new CancelResponse();
            r.info = new CancelResponse.Info();
            r.info.success = current != null && result == null;
            if (r.info.success) cancelRequested = true;
            return json(r);
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json", "{}");
    }

    private TransactionStartResponse start(TransactionStartRequest request) {
        TransactionStartResponse r = new TransactionStartResponse();
        r.info = new TransactionStartResponse.Info();
        r.info.opType = request.opType;
        if (current != null && result == null) {
            r.info.message = "Ya hay una transacción en curso";
            return r;
        }
        if (request.opType != OpType.SALE && request.opType != OpType.REFUND) {
            r.info.message = "Operación no soportada";
            return r;
        }
        current = request;
        polls = 0;
        cancelRequested = false;
        result = null;
        r.info.started = true;
        return r;
    }

    private TransactionPollResponse poll() {
        TransactionPollResponse r = new TransactionPollResponse();
        r.info = new TransactionPollResponse.Info();
        if (current == null) {
            r.info.transactionStatus = "none";
            r.info.opType = OpType.NONE;
            return r;
        }
        r.info.opType = current.opType;
        r.info.requestedAmount = current.requestedAmount;
        polls++;
        if (result == null && cancelRequested) {
            result = new TransactionResult();
            result.opType = OpType.NONE;
            result.failed = true;
            result.resultText = "Operacion Cancelada (Code = 2)";
        } else if (result == null && polls == 1) {
            r.info.transactionStatus = "waitingForUser";
            r.info.cardStatus = "waitingForCard";
            return r;
        } else if (result == null && polls == 2) {
            r.info.transactionStatus = "processing";
            r.info.cardStatus = "reading";
            return r;
        } else if (result == null) {
            result = decide(current);
        }
        r.info.transactionStatus = "finished";
        r.result = result;
        return r;
    }

    private TransactionResult decide(TransactionStartRequest request) {
        CardHost.Operation op = request.opType == OpType.SALE
                ? host.charge(request.requestedAmount, request.transactionReference)
                : host.refund(request.requestedAmount, request.operationDetails != null ? request.operationDetails.previousOperationNumber : null, request.transactionReference);
        TransactionResult t = new TransactionResult();
        t.paytefOperationNumber = op.number;
        t.opType = request.opType;
        t.requestedAmount = request.requestedAmount;
        t.tcod = "T0001";
        t.approved = op.approved;
        t.resultText = op.approved ? "Operación aceptada" : op.reason;
        t.authorisationMode = "online";
        t.verificationMode = op.approved ? "pin" : "none";
        t.authorisationCode = op.authorizationCode;
        t.commerceCode = "000123456";
        t.commerceText = "COMERCIO DE PRUEBA";
        t.processorTextValue = "PROCESADOR";
        t.operationCommission = "0";
        t.emvArc = op.approved ? "00" : "05";
        t.isDCC = false;
        Calendar c = Calendar.getInstance();
        c.setTime(op.date);
        t.timestamp = new TransactionResult.Timestamp();
        t.timestamp.year = c.get(Calendar.YEAR);
        t.timestamp.month = c.get(Calendar.MONTH) + 1;
        t.timestamp.day = c.get(Calendar.DAY_OF_MONTH);
        t.timestamp.hour = c.get(Calendar.HOUR_OF_DAY);
        t.timestamp.minute = c.get(Calendar.MINUTE);
        t.timestamp.second = c.get(Calendar.SECOND);
        t.cardInformation = new TransactionResult.CardInformation();
        t.cardInformation.hiddenCardNumber = host.maskedPan();
        t.cardInformation.bin = host.pan.substring(0, 6);
        t.cardInformation.dataEntryLetter = "chip";
        t.cardInformation.emvApplicationID = "A0000000031010";
        t.cardInformation.emvApplicationLabel = "VISA";
        t.receiptText = (op.refund ? "DEVOLUCION" : "VENTA") + "\nIMPORTE: " + String.format("%.2f", op.amount / 100.0) + " EUR\n"
                + host.maskedPan() + "\n" + (op.approved ? "AUT: " + op.authorizationCode : "DENEGADA: " + op.reason);
        return t;
    }

    private Response json(Object o) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(o));
    }
}
