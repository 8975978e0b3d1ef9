/*
 * Holds the "ticket" key of a reply as parsed by Gson; an absent key means null.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTicketCommerce {
    @SerializedName("ticket")
    public String ticket;
}
