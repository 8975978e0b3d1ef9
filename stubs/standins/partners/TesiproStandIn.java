/*
 * Stand-in for the hotel property-management API of folios: not the real service. It knows one
 * chain and property, its folios and services, and the basic credentials it was made with (401
 * otherwise). It serves a folio by id (404 when unknown), pages of folios and of services, and
 * takes postings: a posting to a known folio for a known service is kept and lowers the folio's
 * available credit by its amount times its quantity (-1, a cancelled charge, gives it back); an
 * unknown service is refused (400).
 */
package standins.partners;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TesiproStandIn extends JsonStandIn {
    final String authorization;
    final String prefix;
    public final Map<String, JsonObject> folios = new LinkedHashMap<>();
    public final Map<String, String> services = new LinkedHashMap<>();
    public final List<JsonObject> postings = new ArrayList<>();

    public TesiproStandIn(String user, String password, String chainId, String propertyId) throws java.io.IOException {
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
        prefix = "/chains/" + chainId + "/properties/" + propertyId + "/";
    }

    /** Adds a folio with a stay and the credit it has left. */
    public JsonObject addFolio(String id, String code, String name, double credit) {
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("code", code);
        f.addProperty("name", name);
        f.addProperty("serie", "H");
        JsonObject type = new JsonObject();
        type.addProperty("code", "G");
        f.add("folioType", type);
        JsonObject stay = new JsonObject();
        stay.addProperty("creditAvailable", credit);
        stay.addProperty("hasCredit", credit > 0);
        f.add("reservationRoomStaySummary", stay);
        folios.put(id, f);
        return f;
    }

    private static JsonObject page(List<JsonObject> all, String from, String size) {
        int f = from == null ? 0 : Integer.parseInt(from);
        int s = size == null ? all.size() : Integer.parseInt(size);
        JsonArray list = new JsonArray();
        for (int i = f; i < Math.min(all.size(), f + s); i++) list.add(all.get(i));
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("total", all.size());
        return r;
    }

    @Override
    protected Response answer(IHTTPSession session, Map<String, String> files, String body) {
        if (!authorization.equals(session.getHeaders().get("authorization"))) {
            return json(Response.Status.UNAUTHORIZED, "{\"message\":\"credenciales\"}");
        }
        String uri = session.getUri();
        if (!uri.startsWith(prefix)) {
            return json(Response.Status.NOT_FOUND, "{\"message\":\"propiedad\"}");
        }
        String[] path = uri.substring(prefix.length()).split("/");
        if (path[0].equals("services")) {
            List<JsonObject> all = new ArrayList<>();
            for (Map.Entry<String, String> s : services.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s.getKey());
                o.addProperty("code", s.getValue());
                all.add(o);
            }
            return json(Response.Status.OK, page(all, param(session, "from"), param(session, "size")));
        }
        if (path.length == 2 && path[1].equals("pos")) {
            return json(Response.Status.OK, page(new ArrayList<>(folios.values()), param(session, "from"), param(session, "size")));
        }
        JsonObject folio = path.length > 1 ? folios.get(path[1]) : null;
        if (folio == null) {
            return json(Response.Status.NOT_FOUND, "{\"message\":\"folio no encontrado\"}");
        }
        if (path.length == 2) {
            return json(Response.Status.OK, folio);
        }
        JsonObject posting = parse(body).getAsJsonObject();
        if (!services.containsKey(posting.get("productId").getAsString())) {
            return json(Response.Status.BAD_REQUEST, "{\"message\":\"servicio no encontrado\"}");
        }
        posting.addProperty("folioId", folio.get("id").getAsString());
        postings.add(posting);
        JsonObject stay = folio.getAsJsonObject("reservationRoomStaySummary");
        double credit = stay.get("creditAvailable").getAsDouble() - posting.get("quantity").getAsDouble() * posting.get("amountAfterTax").getAsDouble();
        stay.addProperty("creditAvailable", credit);
        stay.addProperty("hasCredit", credit > 0);
        return json(Response.Status.OK, "{\"id\":\"" + postings.size() + "\"}");
    }
}
