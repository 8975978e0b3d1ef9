/*
 * Gets the activation server's current time. The constructor builds a Retrofit client for TimeApi
 * on the strict TLS client. fetchServerTime then POSTs to api/v1/now, reads the datetime field and
 * parses it as UTC.
 */
package app.core;

import java.util.Date;
import java.util.TimeZone;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

import org.apache.commons.lang3.time.FastDateFormat;

import com.google.gson.JsonObject;

import okhttp3.logging.HttpLoggingInterceptor;

import app.util.TlsSetup;

/**
 * Obtiene la hora actual del servidor de activaciones.
 */
public class ServerClock {

	/**
	 * Read once, at class load, from a system property; the constructor reads the static, so
	 * changes affect only instances created afterwards.
	 */
	public static String baseUrl = System.getProperty("serverclock.baseUrl", "https://activaciones.tpv-vendor.example/");

	private TimeApi api;
	private static final FastDateFormat isoFormat = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("UTC"));

	public ServerClock() {
		// The interceptor logs full bodies, but its sink discards every line, so nothing is
		// written.
		HttpLoggingInterceptor log = new HttpLoggingInterceptor(s -> discardLog(s));
		log.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
		OkHttpClient.Builder client = TlsSetup.getStrictClient();
		client.addInterceptor(log);

		api = new Retrofit.Builder()
			.baseUrl(baseUrl)
			.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
			.client(client.build())
			.build()
			.create(TimeApi.class);
	}

	/**
	 * Devuelve la hora actual del servidor UTC.
	 */
	public Date fetchServerTime() {
		try {
			Response<JsonObject> result = api.fetchNow().execute();
			if(! result.isSuccessful())
				throw new RuntimeException("Response from server not successful");
			JsonObject response = result.body();
			// A missing datetime field or a value not in yyyy-MM-ddTHH:mm:ssZ form throws and
			// reaches the catch.
			String dateStr = response.get("datetime").getAsString();
			return isoFormat.parse(dateStr);
		} catch(Exception e) {
			// Every failure, including an unsuccessful HTTP status, surfaces as a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	private static void discardLog(String s) {
	}

}
