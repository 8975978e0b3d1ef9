/*
 * Stand-in for the web-reports service that the sale-point installer and the report session log
 * into (app.reports.ConnectionInfoBuilder): not the real service. It knows the accounts it is
 * given, each with a password and its roles (a role carries the connection data of its
 * organization's central database). POST /api/roles lists an account's roles, /api/token gives a
 * token for one of its roles and keeps the machine's pass phrase, /api/passphrase changes the pass
 * phrase of a known token. Wrong credentials, an unknown role or token: 401.
 */
package standins.partners;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.reports.RoleEntry;

public class WebReportsStandIn extends JsonStandIn {
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, List<RoleEntry>> roles = new HashMap<>();
    /** token -> pass phrase of the machine that holds it */
    public final Map<String, String> passPhrases = new HashMap<>();

    public WebReportsStandIn() throws java.io.IOException {
    }

    public void addAccount(String user, String password, List<RoleEntry> accountRoles) {
        passwords.put(user, password);
        roles.put(user, accountRoles);
    }

    @Override
    protected Response answer(IHTTPSession session, Map<String, String> files, String body) {
        JsonObject req = parse(body).getAsJsonObject();
        String path = session.getUri();
        if (path.endsWith("/api/passphrase")) {
            String token = req.get("token").getAsString();
            if (!passPhrases.containsKey(token)) return json(Response.Status.UNAUTHORIZED, "{\"error\":\"token\"}");
            passPhrases.put(token, req.get("passPhrase").getAsString());
            return json(Response.Status.OK, "{}");
        }
        String user = req.get("user").getAsString();
        if (!req.get("password").getAsString().equals(passwords.get(user))) {
            return json(Response.Status.UNAUTHORIZED, "{\"error\":\"login\"}");
        }
        if (path.endsWith("/api/roles")) {
            return json(Response.Status.OK, new Gson().toJson(roles.get(user)));
        }
        if (path.endsWith("/api/token")) {
            int roleId = req.get("roleId").getAsInt();
            if (roles.get(user).stream().noneMatch(r -> r.roleId == roleId)) {
                return json(Response.Status.UNAUTHORIZED, "{\"error\":\"role\"}");
            }
            String token = UUID.randomUUID().toString();
            passPhrases.put(token, req.get("passPhrase").getAsString());
            JsonObject r = new JsonObject();
            r.addProperty("token", token);
            return json(Response.Status.OK, r);
        }
        return json(Response.Status.NOT_FOUND, "{}");
    }
}
