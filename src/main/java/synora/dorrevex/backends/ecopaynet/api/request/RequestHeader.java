/*
 * Request header naming the operation and a printing setting, both passed through as strings.
 */
package synora.dorrevex.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestHeader {

    @SerializedName("operation")
    public String operation;

    @SerializedName("printing")
    public String printing;
}
