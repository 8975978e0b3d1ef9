/*
 * Gson fills this one string from the JSON key "value", leaving it null when the key is absent.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseCaptureResult {
    @SerializedName("value")
    public String value;
}
