/*
 * Reply to readData/start. info.started is a boxed flag, null when absent, and comes with the
 * readType the server reports and a message.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ReadDataStartResponse extends Response {

    @SerializedName("info") public Info info;

    @NoProguard
    public static class Info {
        @SerializedName("started") public Boolean started;
        @SerializedName("readType") public ReadType readType;
        @SerializedName("message") public String message;
    }
}
