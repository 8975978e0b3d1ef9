package weblink;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

/**
 * WebLink's answer to pairing: the terminal id and the token for later requests.
 */
@NoProguard
public class PairingResponse {
    @SerializedName("tid") public String terminalId;
    @SerializedName("token") public String token;
}
