/*
 * Receives a donation operation's outcome from JSON through Gson, with each field filled from the
 * key named in its annotation. Date and time come as separate strings, and result sits beside
 * denied_code and denied_description, all as text; any key not present stays null.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseDonations {
    @SerializedName("amount")
    public String amount;
    @SerializedName("authorization_code")
    public String authorization_code;
    @SerializedName("bank_name")
    public String bank_name;
    @SerializedName("commerce_number")
    public String commerce_number;
    @SerializedName("date")
    public String date;
    @SerializedName("denied_code")
    public String denied_code;
    @SerializedName("denied_description")
    public String denied_description;
    @SerializedName("donation_entity")
    public String donation_entity;
    @SerializedName("operation_number")
    public String operation_number;
    @SerializedName("result")
    public String result;
    @SerializedName("time")
    public String time;
}
