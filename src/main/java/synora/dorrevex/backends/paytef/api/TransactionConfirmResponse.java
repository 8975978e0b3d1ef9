/*
 * Reply to transaction/confirm, with a pinpad identifier and a message in info next to the
 * inherited version and error.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class TransactionConfirmResponse extends Response {

    @SerializedName("info")
    public Info info;

    @NoProguard
    public static class Info {
        @SerializedName("pinpad") public String pinpad;
        @SerializedName("message") public String message;
    }
}
