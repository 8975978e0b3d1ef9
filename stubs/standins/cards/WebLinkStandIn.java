/*
 * Stand-in for the Loomis WebLink app's local REST service (HTTPS with a self-signed certificate
 * under /POSitiveWebLink/, port 8080 on the real device): not the app. It speaks weblink.PosApi
 * and its request and response classes on 127.0.0.1 at the port given (0 picks a free one).
 * Pairing needs the code the app "shows" (pairingCode, set by whoever plays the user) and gives the
 * terminal a token; a sale, refund or reversal needs that token, is answered at once with its id,
 * reports 206 (in progress) the first time its result is asked for, and then its result, decided by
 * the card host from the amount and, for a refund or reversal, the original transaction. The
 * results are kept for later queries. The app reaches it through its datafono's host,
 * "127.0.0.1:" + port().
 */
package standins.cards;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standins.partners.JsonStandIn;

import weblink.ExecuteResponse;
import weblink.PairingResponse;
import weblink.ResolutionResponse;
import weblink.SaleRequest;

public class WebLinkStandIn extends JsonStandIn {
    private static final String BASE = "/POSitiveWebLink/";

    private final Gson gson = new Gson();
    public final CardHost host;
    /** The code shown in pairing mode; null when the app is not in pairing mode. */
    public volatile String pairingCode;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, ResolutionResponse> results = new HashMap<>();
    private final Map<String, Integer> queries = new HashMap<>();
    /** The card host's operation number of each WebLink transaction id. */
    private final Map<String, String> numbers = new HashMap<>();

    public WebLinkStandIn(int port, CardHost host) throws IOException {
        super(port, CardHost.selfSignedTls());
        this.host = host;
    }

    @Override
    protected Response answer(IHTTPSession session, Map<String, String> files, String body) {
        String uri = session.getUri();
        if (!uri.startsWith(BASE)) return status(Response.Status.NOT_FOUND);
        String[] path = uri.substring(BASE.length()).split("/");
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, java.util.List<String>> e : session.getParameters().entrySet()) params.put(e.getKey(), e.getValue().get(0));
        if (path.length == 1 && path[0].equals("pair")) {
            if (pairingCode == null) return status(Response.Status.FORBIDDEN);
            String tid = params.get("requestId");
            if (tid == null || tid.isEmpty() || !pairingCode.equals(params.get("displayName"))) return status(Response.Status.BAD_REQUEST);
            PairingResponse r = new PairingResponse();
            r.terminalId = tid;
            r.token = UUID.randomUUID().toString();
            tokens.put(tid, r.token);
            pairingCode = null;
            return json(Response.Status.OK, r);
        }
        if (path.length < 2 || !path[0].equals("terminals")) return status(Response.Status.NOT_FOUND);
        String tid = path[1];
        if (tokens.get(tid) == null || !("Bearer " + tokens.get(tid)).equals(session.getHeaders().get("authorization")))
            return status(Response.Status.FORBIDDEN);
        if (path.length == 3 && session.getMethod() == Method.POST) {
            SaleRequest sale = gson.fromJson(body, SaleRequest.class);
            ExecuteResponse r = new ExecuteResponse();
            r.transactionId = UUID.randomUUID().toString();
            results.put(r.transactionId, decide(r.transactionId, sale));
            queries.put(r.transactionId, 0);
            return json(Response.Status.OK, r);
        }
        if (path.length == 4 && session.getMethod() == Method.GET) {
            ResolutionResponse r = results.get(path[3]);
            if (r == null) return status(Response.Status.NOT_FOUND);
            int asked = queries.merge(path[3], 1, Integer::sum);
            if (asked == 1) return status(Response.Status.PARTIAL_CONTENT);
            return json(Response.Status.OK, r);
        }
        return status(Response.Status.NOT_FOUND);
    }

    private ResolutionResponse decide(String uti, SaleRequest sale) {
        long total = sale.amount + sale.gratuity;
        CardHost.Operation op = "SALE".equals(sale.type) ? host.charge(total, sale.reference) : host.refund(total, numbers.getOrDefault(sale.backendTransactionId, "?"), sale.reference);
        numbers.put(uti, op.number);
        ResolutionResponse r = new ResolutionResponse();
        r.approved = op.approved;
        r.cancelled = false;
        r.baseAmount = sale.amount;
        r.gratuity = sale.gratuity;
        r.pan = host.maskedPan();
        r.entryType = "EMV";
        r.applicationId = "A0000000031010";
        r.applicationLabel = "VISA";
        r.merchantCode = "000123456";
        r.dateMillis = op.date.getTime();
        if (op.approved) {
            r.pinVerified = true;
            r.authorizationCode = op.authorizationCode;
            r.rrn = "R" + op.number;
            String line = sale.type + " " + String.format("%.2f", total / 100.0) + " EUR " + host.maskedPan() + " AUT " + op.authorizationCode;
            r.customerReceipt = Arrays.asList(line, "COPIA CLIENTE");
            r.merchantReceipt = Arrays.asList(line, "COPIA COMERCIO");
        } else {
            r.errorCode = "05";
            r.errorMessage = op.reason;
        }
        return r;
    }

    private Response json(Response.Status status, Object o) {
        return newFixedLengthResponse(status, "application/json", gson.toJson(o));
    }

    private Response status(Response.Status status) {
        return newFixedLengthResponse(status, "application/json", "");
    }
}
