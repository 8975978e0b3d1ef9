/*
 * Stand-in for the licence (activations) server and its time service, on 127.0.0.1. Not the real
 * server: it knows no account, licence, token or key, so it refuses every login, assignment,
 * check and bootstrap the way the app's license.LicenseClient reads a refusal, and never issues
 * an activation key. Remote activation requests get an id (one per pass key) and stay pending.
 * api/v1/now answers this machine's time. Runs and tests point license.LicenseClient.baseUrl and
 * app.core.ServerClock.baseUrl (system properties license.baseUrl, serverclock.baseUrl) at url().
 */
package licenseserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import fi.iki.elonen.NanoHTTPD;

public class LicenseServerStandIn extends NanoHTTPD {
	private final Map<String, Integer> activationRequests = new HashMap<>();

	public LicenseServerStandIn(int port) {
		super("127.0.0.1", port);
	}

	/** Starts a stand-in on a free port of 127.0.0.1. */
	public static LicenseServerStandIn startLocal() throws IOException {
		LicenseServerStandIn server = new LicenseServerStandIn(0);
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + getListeningPort() + "/";
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			session.parseBody(new HashMap<>());
		} catch (IOException | ResponseException e) {
			return json(Response.Status.BAD_REQUEST, refusal("ERROR_BAD_REQUEST"));
		}
		String uri = session.getUri();
		Map<String, String> params = session.getParms();
		if (uri.equals("/api/v1/now")) {
			SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			iso.setTimeZone(TimeZone.getTimeZone("UTC"));
			return json(Response.Status.OK, "{\"datetime\":\"" + iso.format(new Date()) + "\"}");
		}
		if (uri.equals("/api/remote_activation_requests/create_or_find")) {
			String passKey = params.get("pass_key_1");
			if (passKey == null || passKey.isEmpty())
				return json(Response.Status.BAD_REQUEST, refusal("ERROR_BAD_REQUEST"));
			int id;
			synchronized (activationRequests) {
				Integer known = activationRequests.get(passKey);
				id = known != null ? known : activationRequests.size() + 1;
				activationRequests.put(passKey, id);
			}
			return json(Response.Status.OK, "{\"id\":" + id + ",\"activation_key\":null}");
		}
		if (uri.equals("/api/v1/online-licenses/list") || uri.matches("/api/v1/online-licenses/\\d+/assign-machine"))
			return json(Response.Status.UNAUTHORIZED, refusal("ERROR_BAD_CREDENTIALS"));
		if (uri.matches("/api/v1/online-licenses/\\d+/check"))
			return json(Response.Status.OK, refusal("ERROR_BAD_TOKEN"));
		if (uri.equals("/api/v1/online-licenses/loomis/bootstrap"))
			return json(Response.Status.OK, refusal("ERROR_LICENSE_NOT_FOUND"));
		return json(Response.Status.NOT_FOUND, refusal("ERROR_NOT_FOUND"));
	}

	private static String refusal(String error) {
		return "{\"result\":false,\"error\":\"" + error + "\"}";
	}

	private static Response json(Response.Status status, String body) {
		return newFixedLengthResponse(status, "application/json", body);
	}
}
