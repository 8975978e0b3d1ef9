package synora.dorrevex.backends.oblarix.api;

import q3.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class Response {

    @SerializedName("resultCode")
    public String resultCode;

    @SerializedName("resultMessage")
    public String resultMessage;

}
