/*
 * Stand-in for the ERP's sales interface (POST v1/sales): not the real service. It accepts only
 * the bearer token it was made with, keeps every ticket of the uploaded closing, and answers
 * ok with no errors, or ok false with one error per ticket that has no reference or no lines.
 */
package standins.partners;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalvinixStandIn extends JsonStandIn {
    final String token;
    public final List<JsonObject> tickets = new ArrayList<>();
    public String terminal;

    public TalvinixStandIn(String token) throws java.io.IOException {
        this.token = token;
    }

    @Override
    protected Response answer(IHTTPSession session, Map<String, String> files, String body) {
        if (!session.getUri().endsWith("/v1/sales") || session.getMethod() != Method.POST) {
            return json(Response.Status.NOT_FOUND, "{}");
        }
        if (!("Bearer " + token).equals(session.getHeaders().get("authorization"))) {
            return json(Response.Status.UNAUTHORIZED, "{\"message\":\"token\"}");
        }
        JsonArray errors = new JsonArray();
        for (JsonElement e : parse(body).getAsJsonArray()) {
            JsonObject closing = e.getAsJsonObject();
            terminal = closing.get("terminal").getAsString();
            for (JsonElement t : closing.getAsJsonArray("tickets")) {
                JsonObject ticket = t.getAsJsonObject();
                if (!ticket.has("reference") || ticket.getAsJsonArray("lines").size() == 0) {
                    errors.add("ticket sin referencia o sin lineas: " + ticket.get("reference"));
                } else {
                    tickets.add(ticket);
                }
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("ok", errors.size() == 0);
        r.add("errors", errors);
        return json(Response.Status.OK, r);
    }
}
