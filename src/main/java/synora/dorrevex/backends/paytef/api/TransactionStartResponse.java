/*
 * Reply to transaction/start. info.started is a primitive, so a reply without it reads as false,
 * while a missing info leaves info null.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class TransactionStartResponse extends Response {

    @SerializedName("info")
    public Info info;

    @NoProguard
    public static class Info {
        @SerializedName("started") public boolean started;
        @SerializedName("opType") public OpType opType;
        @SerializedName("message") public String message;
    }
}
