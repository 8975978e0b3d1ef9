/*
 * Stand-in for the stock service's sales interface: not the real service. POST oauth/token gives a
 * fresh token to the one client id and secret it knows (401 otherwise); POST v1/sales/load takes
 * the sales file of a closing with that token, keeps its tickets, and answers an error_code when a
 * ticket has no number or no items, or the count of loaded tickets.
 */
package standins.partners;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MirirelStandIn extends JsonStandIn {
    final String clientId;
    final String clientSecret;
    String token;
    public final List<JsonObject> tickets = new ArrayList<>();

    public MirirelStandIn(String clientId, String clientSecret) throws java.io.IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    @Override
    protected Response answer(IHTTPSession session, Map<String, String> files, String body) throws Exception {
        if (session.getUri().endsWith("/oauth/token")) {
            if (!clientId.equals(param(session, "client_id")) || !clientSecret.equals(param(session, "client_secret"))) {
                return json(Response.Status.UNAUTHORIZED, "{\"error\":\"invalid_client\"}");
            }
            token = UUID.randomUUID().toString();
            return json(Response.Status.OK, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\"}");
        }
        if (!session.getUri().endsWith("/v1/sales/load")) {
            return json(Response.Status.NOT_FOUND, "{}");
        }
        if (token == null || !("Bearer " + token).equals(session.getHeaders().get("authorization"))) {
            return json(Response.Status.UNAUTHORIZED, "{\"error_code\":\"401\",\"message\":\"token\"}");
        }
        String file = new String(Files.readAllBytes(Paths.get(files.get("file"))), StandardCharsets.UTF_8);
        List<JsonObject> loaded = new ArrayList<>();
        for (JsonElement e : parse(file).getAsJsonArray()) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("Tickets")) {
                JsonObject ticket = t.getAsJsonObject();
                if (!ticket.has("NumberTicket") || ticket.getAsJsonArray("Items").size() == 0) {
                    return json(Response.Status.OK, "{\"error_code\":\"E_TICKET\",\"message\":\"ticket sin numero o sin lineas\"}");
                }
                loaded.add(ticket);
            }
        }
        tickets.addAll(loaded);
        return json(Response.Status.OK, "{\"loaded\":" + loaded.size() + "}");
    }
}
