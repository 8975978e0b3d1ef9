/*
 * Reply to pinpad/status, with the pinpad name, its status text and datacenter reachability in
 * result.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class PinpadStatusResponse extends Response {

    @SerializedName("result")
    public Result result;

    @NoProguard
    public static class Result {
        @SerializedName("pinpad")                   public String pinpad;
        @SerializedName("pinpadStatus")             public String pinpadStatus;
        /**
         * The JSON key ends in a capital "MS". Being a primitive int, it reads as 0 when the key
         * is absent.
         */
        @SerializedName("datacenterPingMS")         public int datacenterPingMs;
        @SerializedName("datacenterMessage")        public String datacenterMessage;
    }
}
