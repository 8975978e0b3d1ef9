/*
 * Describes a ticket to print with a title, the ticket text, an optional copy text and a list of
 * image strings.
 */
package synora.dorrevex.backends.ecopaynet.api.request;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestPrintTicket {

    @SerializedName("title")
    public String title;

    @SerializedName("ticket")
    public String ticket;

    @SerializedName("ticket_copy")
    public String ticket_copy;

    /**
     * Images travel as strings inside the JSON body, and this type does not fix their encoding.
     */
    @SerializedName("images")
    public List<String> images;
}
