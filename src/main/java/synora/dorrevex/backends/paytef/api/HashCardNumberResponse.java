/*
 * Reply to pinpad/hashCardNumber. The hash is in result.hashedCardNumber, and result stays null
 * when the reply has no result object.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class HashCardNumberResponse extends Response {

    @SerializedName("result")
    public Result result;

    @NoProguard
    public static class Result {
        @SerializedName("hashedCardNumber") public String hashedCardNumber;
    }
}
