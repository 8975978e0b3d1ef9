/*
 * Stand-in for the at-table payment service (Sunday): not the real service. It gives a venue key
 * for a venue code (with the POS key header), registers the venue's tables and gives each a
 * partner id, takes the open orders (FAILED for an order at an unknown table, else a partner order
 * id kept across updates), and lists the payments that guests made on those orders, filtered by
 * their creation time. addPayment is a guest paying at the table.
 */
package standins.partners;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SundayStandIn extends JsonStandIn {
    final String venueKey;
    public final Map<String, String> tables = new LinkedHashMap<>();
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final List<JsonObject> payments = new ArrayList<>();
    final SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    public SundayStandIn(String venueKey) throws java.io.IOException {
        this.venueKey = venueKey;
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /** A guest pays amountCents (plus tipsCents) of the order with the given partner id. */
    public void addPayment(String partnerOrderId, String paymentId, int amountCents, int tipsCents) {
        JsonObject p = new JsonObject();
        p.addProperty("partnerOrderId", partnerOrderId);
        p.addProperty("partnerPaymentId", paymentId);
        p.addProperty("orderAmount", amountCents);
        p.addProperty("tipsAmount", tipsCents);
        p.addProperty("currency", "EUR");
        p.addProperty("createdAt", iso.format(new Date()));
        payments.add(p);
    }

    @Override
    protected Response answer(IHTTPSession session, Map<String, String> files, String body) throws Exception {
        String uri = session.getUri();
        if (uri.endsWith("/venue-api-key")) {
            if (session.getHeaders().get("pos-api-key") == null) return json(Response.Status.UNAUTHORIZED, "{}");
            return json(Response.Status.OK, "{\"venueApiKey\":\"" + venueKey + "\"}");
        }
        if (!venueKey.equals(session.getHeaders().get("venue-api-key"))) {
            return json(Response.Status.UNAUTHORIZED, "{}");
        }
        if (uri.endsWith("/payments")) {
            String from = param(session, "from"), to = param(session, "to");
            Map<String, JsonObject> byOrder = new LinkedHashMap<>();
            for (JsonObject p : payments) {
                Date created = iso.parse(p.get("createdAt").getAsString());
                if ((from != null && created.before(iso.parse(from))) || (to != null && created.after(iso.parse(to)))) continue;
                JsonObject order = byOrder.get(p.get("partnerOrderId").getAsString());
                if (order == null) {
                    order = new JsonObject();
                    order.add("partnerOrderId", p.get("partnerOrderId"));
                    order.add("payments", new JsonArray());
                    byOrder.put(p.get("partnerOrderId").getAsString(), order);
                }
                order.getAsJsonArray("payments").add(p);
            }
            JsonArray list = new JsonArray();
            for (JsonObject o : byOrder.values()) list.add(o);
            return json(Response.Status.OK, list);
        }
        if (uri.endsWith("/tables")) {
            if (session.getMethod() == Method.POST) {
                boolean conflict = false;
                for (JsonElement e : parse(body).getAsJsonArray()) {
                    String id = e.getAsJsonObject().get("venueTableId").getAsString();
                    conflict |= tables.containsKey(id);
                    if (!tables.containsKey(id)) tables.put(id, "" + (100 + tables.size()));
                }
                return json(conflict ? Response.Status.CONFLICT : Response.Status.OK, "{}");
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> t : tables.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("venueTableId", t.getKey());
                o.addProperty("partnerTableId", t.getValue());
                list.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("tables", list);
            return json(Response.Status.OK, r);
        }
        if (uri.endsWith("/orders")) {
            JsonArray states = new JsonArray();
            for (JsonElement e : parse(body).getAsJsonObject().getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject().getAsJsonObject("order");
                JsonObject state = new JsonObject();
                state.add("venueOrderId", order.get("venueOrderId"));
                if (!tables.containsValue(order.get("partnerTableId").getAsString())) {
                    state.addProperty("state", "FAILED");
                } else {
                    String id = e.getAsJsonObject().has("partnerOrderId") ? e.getAsJsonObject().get("partnerOrderId").getAsString() : "" + (700 + orders.size());
                    orders.put(id, order);
                    state.addProperty("partnerOrderId", id);
                    state.addProperty("state", "ACCEPTED");
                }
                states.add(state);
            }
            JsonObject r = new JsonObject();
            r.add("orders", states);
            return json(Response.Status.OK, r);
        }
        return json(Response.Status.NOT_FOUND, "{}");
    }
}
