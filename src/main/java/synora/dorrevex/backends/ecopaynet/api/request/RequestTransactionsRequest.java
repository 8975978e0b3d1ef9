/*
 * Query for a transactions list, carrying an upper date bound and a terminal identifier, both as
 * strings.
 */
package synora.dorrevex.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestTransactionsRequest {

    @SerializedName("date_max")
    public String date_max;

    @SerializedName("terminal")
    public String terminal;
}
