/*
 * Base of the partner-service stand-ins in this folder and of the card-terminal ones in
 * standins.cards: a small HTTP(S) server on 127.0.0.1 (port 0 picks a free one) that reads JSON
 * bodies and answers JSON. Not any partner's real service.
 */
package standins.partners;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLServerSocketFactory;

import fi.iki.elonen.NanoHTTPD;

public abstract class JsonStandIn extends NanoHTTPD {
    protected JsonStandIn() throws IOException {
        this(0, null);
    }

    /** Listens on port, over TLS when tls is given. */
    protected JsonStandIn(int port, SSLServerSocketFactory tls) throws IOException {
        super("127.0.0.1", port);
        if (tls != null) makeSecure(tls, null);
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public int port() {
        return getListeningPort();
    }

    /** The address the app's setting points at, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        try {
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(files);
            }
            String body = files.get("postData");
            if (body == null && files.get("content") != null) {
                body = new String(Files.readAllBytes(Paths.get(files.get("content"))), StandardCharsets.UTF_8);
            }
            return answer(session, files, body);
        } catch (Exception e) {
            return json(Response.Status.INTERNAL_ERROR, "{\"error\":\"" + e + "\"}");
        }
    }

    protected abstract Response answer(IHTTPSession session, Map<String, String> files, String body) throws Exception;

    protected static JsonElement parse(String body) {
        return JsonParser.parseString(body == null ? "null" : body);
    }

    protected static String param(IHTTPSession session, String name) {
        java.util.List<String> v = session.getParameters().get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    protected static Response json(Response.IStatus status, Object body) {
        return newFixedLengthResponse(status, "application/json", body.toString());
    }
}
