/*
 * Maps the pinpad/cancel reply: the inherited version and error, plus an info block with a boxed
 * success flag and a message.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class CancelResponse extends Response {

    @SerializedName("info")
    public Info info;

    @NoProguard
    public static class Info {
        @SerializedName("success") public Boolean success;
        @SerializedName("message") public String message;
    }
}
