/*
 * Gson fills these four strings from the header keys of a reply; result and error_code are text,
 * so callers compare them as strings.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseHeader {
    @SerializedName("error_code")
    public String error_code;
    @SerializedName("error_message")
    public String error_message;
    @SerializedName("operation")
    public String operation;
    @SerializedName("result")
    public String result;
}
