/*
 * Stand-in for the Zalvenia bookings API: not the real service. It holds zones with their tables
 * and bookings, and accepts only its user and API key (401 otherwise). It lists zones and the
 * bookings of a day range, creates walk-ins at known tables (a booking_failure SLOT_UNAVAILABLE
 * for an unknown table), and changes a booking's status, tables, line count and bill amount (404
 * for an unknown booking).
 */
package standins.partners;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ZalveniaStandIn extends JsonStandIn {
    final String username;
    final String apiKey;
    public final JsonArray zones = new JsonArray();
    public final Map<String, JsonObject> bookings = new LinkedHashMap<>();

    public ZalveniaStandIn(String username, String apiKey) throws java.io.IOException {
        this.username = username;
        this.apiKey = apiKey;
    }

    public void addTable(String zoneId, String tableId, String number) {
        JsonObject zone = null;
        for (JsonElement z : zones) {
            if (z.getAsJsonObject().get("id").getAsString().equals(zoneId)) zone = z.getAsJsonObject();
        }
        if (zone == null) {
            zone = new JsonObject();
            zone.addProperty("id", zoneId);
            zone.add("tables", new JsonArray());
            zones.add(zone);
        }
        JsonObject t = new JsonObject();
        t.addProperty("table_id", tableId);
        t.addProperty("number", number);
        zone.getAsJsonArray("tables").add(t);
    }

    private boolean knownTable(String tableId) {
        for (JsonElement z : zones) {
            for (JsonElement t : z.getAsJsonObject().getAsJsonArray("tables")) {
                if (t.getAsJsonObject().get("table_id").getAsString().equals(tableId)) return true;
            }
        }
        return false;
    }

    @Override
    protected Response answer(IHTTPSession session, Map<String, String> files, String body) {
        if (!username.equals(session.getHeaders().get("username")) || !apiKey.equals(session.getHeaders().get("apikey"))) {
            return json(Response.Status.UNAUTHORIZED, "{}");
        }
        String uri = session.getUri();
        if (uri.endsWith("/zones")) {
            return json(Response.Status.OK, zones);
        }
        if (uri.endsWith("/bookings")) {
            JsonArray list = new JsonArray();
            for (JsonObject b : bookings.values()) {
                String day = b.get("day").getAsString();
                if (day.compareTo(param(session, "start_date")) >= 0 && day.compareTo(param(session, "end_date")) <= 0) list.add(b);
            }
            JsonObject o = new JsonObject();
            o.add("bookings", list);
            return json(Response.Status.OK, o);
        }
        JsonObject in = parse(body).getAsJsonObject();
        if (uri.endsWith("/bookings/walkin")) {
            for (JsonElement t : in.getAsJsonArray("tables")) {
                if (!knownTable(t.getAsString())) {
                    return json(Response.Status.OK, "{\"booking_failure\":{\"cause\":\"SLOT_UNAVAILABLE\"}}");
                }
            }
            String id = "zv" + (bookings.size() + 1);
            JsonObject b = new JsonObject();
            b.addProperty("booking_id", id);
            b.addProperty("status", "SEATED");
            b.addProperty("day", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
            b.addProperty("guests", in.get("guests").getAsInt());
            b.add("table_ids", in.getAsJsonArray("tables"));
            bookings.put(id, b);
            JsonObject o = new JsonObject();
            JsonObject created = new JsonObject();
            created.addProperty("booking_id", id);
            o.add("booking", created);
            return json(Response.Status.OK, o);
        }
        JsonObject data = in.getAsJsonObject("booking");
        JsonObject b = bookings.get(data.get("booking_id").getAsString());
        if (b == null) {
            return json(Response.Status.NOT_FOUND, "{}");
        }
        if (uri.endsWith("/bookings/status")) {
            b.add("status", data.get("status"));
        } else if (uri.endsWith("/bookings/tables")) {
            b.add("table_ids", data.get("tables"));
        } else if (uri.endsWith("/bookings/lines")) {
            b.add("lines", data.getAsJsonObject("payload").getAsJsonObject("value").get("lines"));
        } else if (uri.endsWith("/bookings/bill")) {
            b.add("amount", data.get("amount"));
        } else {
            return json(Response.Status.NOT_FOUND, "{}");
        }
        return json(Response.Status.OK, "{}");
    }
}
