/*
 * Holds card reading data parsed by Gson, with card_bin, decimal_id, service_code and both track
 * fields kept as raw strings; absent keys leave null.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponsePrivateCard {
    @SerializedName("card_bin")
    public String card_bin;
    @SerializedName("decimal_id")
    public String decimal_id;
    @SerializedName("reading_type")
    public String reading_type;
    @SerializedName("service_code")
    public String service_code;
    @SerializedName("track_1")
    public String track_1;
    @SerializedName("track_2")
    public String track_2;
}
