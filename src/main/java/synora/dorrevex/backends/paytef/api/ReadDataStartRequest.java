/*
 * Body for readData/start: the read type, an optional hash domain and camera, language from the
 * locale, and an executeOptions object.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.JsonObject;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ReadDataStartRequest extends Request {
    @SerializedName("readType") public ReadType readType;
    /**
     * A plain String here, unlike the CardNumberHashDomain enum used elsewhere, so the caller
     * writes the wire text itself, for example "company".
     */
    @SerializedName("cardNumberHashDomain") public String cardNumberHashDomain;
    @SerializedName("camera") public Camera camera;
    @SerializedName("language") public String language = getDefaultLanguage();
    @SerializedName("executeOptions") public JsonObject executeOptions = new JsonObject();

    /**
     * Puts method=polling into executeOptions for every instance. Without it the object goes out
     * empty.
     */
    public ReadDataStartRequest() {
        executeOptions.addProperty("method", "polling");
    }

    @NoProguard
    public enum Camera {
        @SerializedName("frontal") FRONTAL,
        @SerializedName("back") BACK
    }
}
