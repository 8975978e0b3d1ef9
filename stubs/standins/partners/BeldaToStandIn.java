/*
 * Stand-in for the BeldaTo reservations API: not the real service. It holds the reservations of
 * the restaurants it is given and accepts only its API key (resp "0" with an error otherwise). It
 * lists them by restaurant and day range in pages of 20, serves one by id, cancels (status -1),
 * updates, reassigns tables, notifies, creates table reservations (walk-ins) with new ids, and
 * keeps the tickets it is sent. Every answer carries resp "1" on success.
 */
package standins.partners;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BeldaToStandIn extends JsonStandIn {
    final String apiKey;
    public final Map<String, JsonObject> reservations = new LinkedHashMap<>();
    public final List<JsonObject> tickets = new ArrayList<>();
    public final List<String> notified = new ArrayList<>();

    public BeldaToStandIn(String apiKey) throws java.io.IOException {
        this.apiKey = apiKey;
    }

    public JsonObject addReservation(String id, String restaurant, String date, String hour, int people, String tables, int status) {
        JsonObject r = new JsonObject();
        r.addProperty("id_reserv", id);
        r.addProperty("restaurant", restaurant);
        r.addProperty("date", date);
        r.addProperty("hour", hour);
        r.addProperty("people", people);
        r.addProperty("tables", tables);
        r.addProperty("status", status);
        r.addProperty("name", "Cliente " + id);
        r.addProperty("phone", "");
        r.addProperty("email", "");
        r.addProperty("commentary", "");
        r.addProperty("notes", "");
        r.addProperty("created", date + " " + hour);
        reservations.put(id, r);
        return r;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("resp", "1");
        return o;
    }

    private static Response error(String text) {
        return json(Response.Status.OK, "{\"resp\":\"0\",\"error\":\"" + text + "\"}");
    }

    @Override
    protected Response answer(IHTTPSession session, Map<String, String> files, String body) {
        if (!apiKey.equals(session.getHeaders().get("apikey"))) {
            return error("apikey no valida");
        }
        String uri = session.getUri();
        if (uri.endsWith("/reservations")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject r : reservations.values()) {
                String date = r.get("date").getAsString();
                if (r.get("restaurant").getAsString().equals(param(session, "restaurant"))
                        && date.compareTo(param(session, "from")) >= 0 && date.compareTo(param(session, "to")) <= 0) {
                    found.add(r);
                }
            }
            int page = Integer.parseInt(param(session, "page"));
            JsonArray list = new JsonArray();
            for (int i = page * 20; i < Math.min(found.size(), page * 20 + 20); i++) list.add(found.get(i));
            JsonObject o = ok();
            o.add("reservs", list);
            return json(Response.Status.OK, o);
        }
        if (uri.endsWith("/reservation")) {
            JsonObject r = reservations.get(param(session, "id_reserv"));
            if (r == null) return error("reserva no encontrada");
            JsonObject o = ok();
            o.add("reserv", r);
            return json(Response.Status.OK, o);
        }
        JsonObject in = parse(body).getAsJsonObject();
        if (uri.endsWith("/ticket")) {
            tickets.add(in);
            return json(Response.Status.OK, ok());
        }
        if (uri.endsWith("/reservation/table")) {
            String id = "B" + (reservations.size() + 1);
            String[] hour = in.get("hour").getAsString().split(" ");
            JsonObject r = addReservation(id, in.get("restaurant").getAsString(), new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                    hour[hour.length - 1], in.get("people").getAsInt(), in.get("id_table").getAsString(), 3);
            JsonObject o = ok();
            o.addProperty("id_reserv", r.get("id_reserv").getAsString());
            return json(Response.Status.OK, o);
        }
        JsonObject r = reservations.get(in.get("id_reserv").getAsString());
        if (r == null) return error("reserva no encontrada");
        if (uri.endsWith("/reservation/cancel")) {
            r.addProperty("status", -1);
        } else if (uri.endsWith("/reservation/tables")) {
            r.addProperty("tables", in.get("tables").getAsString());
        } else if (uri.endsWith("/reservation/notify")) {
            notified.add(r.get("id_reserv").getAsString());
        } else if (uri.endsWith("/reservation/update")) {
            for (String k : new String[]{"date", "hour", "people", "tables", "commentary"}) {
                if (in.has(k)) r.add(k, in.get(k));
            }
        } else {
            return json(Response.Status.NOT_FOUND, "{}");
        }
        return json(Response.Status.OK, ok());
    }
}
