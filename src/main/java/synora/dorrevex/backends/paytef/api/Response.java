/*
 * Base of every typed reply. It holds the version string and an error object that Gson leaves null
 * when the reply has none.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class Response {
    @SerializedName("version") public String version;
    @SerializedName("error") public Error error;
}
