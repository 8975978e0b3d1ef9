package app.core;

import java.util.Date;
import java.util.TimeZone;

import jb.s0_2;

import oc.v0_2;
import oc.x0_2;

import org.apache.commons.lang3.time.FastDateFormat;

import p3.y_2;

import tb.c_2;

import app.util.TlsSetup;

/**
 * Obtiene la hora actual del servidor de activaciones.
 */
public class ServerClock {

	public static String baseUrl = "https://activaciones.tpv-vendor.example/";

	private TimeApi api;
	private static final FastDateFormat isoFormat = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("UTC"));

	public ServerClock() {
		// The log sink discards every line, so body-level logging produces no output.
		c_2 log = new c_2(s -> discardLog(s));
		log.d(tb.a_2.BODY);
		s0_2 client = TlsSetup.getStrictClient();
		client.a(log);

		// baseUrl is read only here, so changing it later has no effect on existing instances.
		api = new x0_2()
			.b(baseUrl)
			.a(pc.a_2.d())
			.f(client.c())
			.d()
			.d(TimeApi.class);
	}

	/**
	 * Devuelve la hora actual del servidor UTC.
	 */
	public Date fetchServerTime() {
		try {
			v0_2<y_2> result = api.fetchNow().execute();
			if(! result.e())
				throw new RuntimeException("Response from server not successful");
			y_2 response = result.a();
			String dateStr = response.p("datetime").g();
			// Expects the form yyyy-MM-ddTHH:mm:ssZ, read as UTC. A non-success response or parse
			// error is rethrown as a RuntimeException.
			return isoFormat.parse(dateStr);
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void discardLog(String s) {
	}

}
