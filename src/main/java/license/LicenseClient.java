/*
 * Wraps the license API in a Retrofit client built on a strict TLS OkHttp setup with body-level
 * logging, and adds helpers around it. Most calls are enqueued and report through the callback
 * they receive. checkLicense blocks when called on the Android main thread, and checkLicenseSync
 * always blocks. The class also builds QR codes for the server's show_or_new page and converts a
 * JSON array of licenses into LicenseInfo objects.
 */
package license;

import android.net.Uri;
import android.os.Looper;

import app.util.TlsSetup;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.glxn.qrgen.android.QRCode;

import org.apache.commons.lang3.time.FastDateFormat;

public class LicenseClient {

	private LicenseApi api;
	/**
	 * Read from a system property when the class loads, with a fallback default. The API client
	 * copies it at construction, while the QR builders read it on every call, so a later change
	 * only reaches the QR URLs.
	 */
	public static String baseUrl = System.getProperty("license.baseUrl", "https://activaciones.example/");

	FastDateFormat dateFormat = FastDateFormat.getInstance(
		"yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("UTC"));

	public LicenseClient() {
		LoggerAdapter loggerAdapter = new LoggerAdapter(this);
		okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor(
				loggerAdapter);
		// Full request and response bodies go to LoggerAdapter one line at a time.
		logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
		OkHttpClient.Builder httpClient = TlsSetup.getStrictClient();
		httpClient.addInterceptor(logging);

		Retrofit.Builder builder = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
				.client(httpClient.build());

		api = builder.build().create(LicenseApi.class);
	}

	public void checkLicense(
		int licenseId,
		String token,
		final Callback<JsonObject> callback
	) {
		// The timestamp comes from the local clock when the call is made and uses the checker's
		// shared format.
		String now = LicenseChecker.dateTimeFormat.format(new Date());

		// On the main looper's thread the request blocks and the callback runs before this method
		// returns. On any other thread it is enqueued and the callback arrives later.
		if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
			Call<JsonObject> call = api.checkLicense(
				licenseId,
				token,
				now,
				1
			);
			try {
				Response<JsonObject> response = call.execute();
				callback.onResponse(call, response);
			} catch (IOException e) {
				callback.onFailure(call, e);
			}
		} else {
			api.checkLicense(
				licenseId,
				token,
				now,
				1
			).enqueue(callback);
		}
	}

	public QRCode buildShowOrNewUrl(String licenseTypeInternalName, String passKey) {
		Uri.Builder builder = Uri.parse(LicenseClient.baseUrl).buildUpon();
		builder.appendPath("licenses");
		builder.appendPath("show_or_new");
		builder.appendQueryParameter("license_type_name", licenseTypeInternalName);
		// The pass key is sent in Fingerprint's grouped form, as it is for machine assignment and
		// activation requests.
		builder.appendQueryParameter("pass_key_1", Fingerprint.group(passKey));

		return QRCode.from(builder.build().toString());
	}

	public QRCode buildShowOrNewUrlWithRequest(String licenseTypeInternalName, String passKey, int activationId) {
		Uri.Builder builder = Uri.parse(LicenseClient.baseUrl).buildUpon();
		builder.appendPath("licenses");
		builder.appendPath("show_or_new");
		builder.appendQueryParameter("license_type_name", licenseTypeInternalName);
		builder.appendQueryParameter("pass_key_1", Fingerprint.group(passKey));
		// Same URL as above, with the remote activation request id appended as a decimal string.
		builder.appendQueryParameter("remote_activation_request_id", activationId + "");
		return QRCode.from(builder.build().toString());
	}

	/**
	 * Each element must be an object with id, name, status and both type names, or reading it
	 * throws. A JSON null expirationDate leaves the date null. An unparsable date is rethrown
	 * unchecked, so no list is returned.
	 */
	public List<LicenseInfo> parseLicenses(JsonArray array)
	{
		List<LicenseInfo> listaProductos = new ArrayList<>();

		for (JsonElement elem: array)
		{
			JsonObject jo = elem.getAsJsonObject();

			LicenseInfo license = new LicenseInfo();
			license.licenseId = jo.get("id").getAsInt();
			license.name = jo.get("name").getAsString();
			try {
				if (!jo.get("expirationDate").isJsonNull())
					license.expirationDate = LicenseChecker.dateFormat.parse(jo.get("expirationDate").getAsString());
			}
			catch (ParseException ex)
			{
				throw new RuntimeException(ex);
			}
			license.status = jo.get("status").getAsString();
			license.licenseTypeName = jo.get("licenseTypeInternalName").getAsString();
			license.displayName = jo.get("licenseTypeDisplayName").getAsString();

			listaProductos.add(license);
		}
		return listaProductos;
	}

	public void assignMachine(
		int licenseId, String username, String password, String passKey, Callback<JsonObject> callback
	) {
		api.assignMachine(
			licenseId,
			Fingerprint.group(passKey),
			username,
			password
		).enqueue(callback);
	}

	public void listLicenses(String username, String password, Callback<JsonObject> callback)
	{
		api.listLicenses(
			username,
			password
			).enqueue(callback);
	}

	public void createActivationRequest(String passKey, Callback<ActivationResponse> callback)
	{
		api.createActivationRequest(Fingerprint.group(passKey)).enqueue(callback);
	}

	/**
	 * Blocks on the bootstrap endpoint, sending the pass key exactly as given rather than grouped,
	 * and throws IOException on a transport failure.
	 */
	public Response<JsonObject> checkLicenseSync(
		String apikey, String deviceName, String serialNumber, String passKey
	) throws IOException {
		return api.bootstrap(
				apikey,
				deviceName,
				serialNumber,
				passKey
		).execute();
	}
}
