package app.nornerex;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import app.log.ErrorLog;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Checks a VAT number with the EU VIES REST service. The system property vies.url points it
 * elsewhere (a local stand-in in tests).
 */
public class ViesService {
    static final String DEFAULT_URL = "https://ec.europa.eu/taxation_customs/vies/rest-api/check-vat-number";

    private final OkHttpClient client = new OkHttpClient.Builder().callTimeout(15, TimeUnit.SECONDS).build();

    /** Null when the service can't be reached or answers with an error. */
    public ViesResponse check(String countryCode, String vatNumber) {
        JsonObject body = new JsonObject();
        body.addProperty("countryCode", countryCode);
        body.addProperty("vatNumber", vatNumber);
        Request request = new Request.Builder().url(System.getProperty("vies.url", DEFAULT_URL))
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            return new Gson().fromJson(response.body().string(), ViesResponse.class);
        } catch (Exception e) {
            ErrorLog.e("VIES", e);
            return null;
        }
    }
}
