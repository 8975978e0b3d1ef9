package app.reports;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import settings.AppSettings;

/**
 * Client of the web-reports service: lists the roles of an account, requests a token for the
 * MySQL RPC tunnel and changes the machine's pass phrase. The service address is the
 * webAppUrl setting. The callbacks run on a background thread.
 */
public class ConnectionInfoBuilder {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    public interface RolesCallback {
        void onResult(Throwable error, List<RoleEntry> roles);
    }

    public interface TokenCallback {
        void onResult(Throwable error, String token);
    }

    public void fetchRoles(String user, String password, RolesCallback callback) {
        JsonObject req = new JsonObject();
        req.addProperty("user", user);
        req.addProperty("password", password);
        new Thread(() -> {
            try {
                String body = post("roles", req);
                callback.onResult(null, gson.fromJson(body, new TypeToken<List<RoleEntry>>() {}.getType()));
            } catch (Exception e) {
                callback.onResult(e, null);
            }
        }).start();
    }

    public void requestToken(String user, String password, String passPhrase, String application, int roleId, TokenCallback callback) {
        JsonObject req = new JsonObject();
        req.addProperty("user", user);
        req.addProperty("password", password);
        req.addProperty("passPhrase", passPhrase);
        req.addProperty("application", application);
        req.addProperty("roleId", roleId);
        new Thread(() -> {
            try {
                callback.onResult(null, gson.fromJson(post("token", req), JsonObject.class).get("token").getAsString());
            } catch (Exception e) {
                callback.onResult(e, null);
            }
        }).start();
    }

    public void changePassPhrase(String token, String passPhrase) throws IOException {
        JsonObject req = new JsonObject();
        req.addProperty("token", token);
        req.addProperty("passPhrase", passPhrase);
        post("passphrase", req);
    }

    private String post(String path, JsonObject body) throws IOException {
        String base = AppSettings.getInstance().webAppUrl;
        if (base == null || base.isEmpty()) {
            throw new IOException("Servidor de informes web no configurado");
        }
        Request request = new Request.Builder().url(base.replaceAll("/+$", "") + "/api/" + path)
                .post(RequestBody.create(JSON, gson.toJson(body))).build();
        try (Response response = client.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("Informes web: HTTP " + response.code() + " " + text);
            }
            return text;
        }
    }
}
