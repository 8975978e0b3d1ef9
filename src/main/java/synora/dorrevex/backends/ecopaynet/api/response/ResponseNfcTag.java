/*
 * Gson copies the "serial" key into this string, null if absent.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseNfcTag {
    @SerializedName("serial")
    public String serial;
}
