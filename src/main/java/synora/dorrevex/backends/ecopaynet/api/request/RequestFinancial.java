/*
 * Financial data for a request in which every value, the amount included, is a string, so the
 * caller fixes number and date formats rather than the type.
 */
package synora.dorrevex.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestFinancial {

    /**
     * Gson writes exactly the text placed here, with no rounding or locale conversion.
     */
    @SerializedName("amount")
    public String amount;

    @SerializedName("operation_number")
    public String operation_number;

    @SerializedName("date")
    public String date;

    @SerializedName("pin_box")
    public String pin_box;

    @SerializedName("reference")
    public String reference;

    @SerializedName("verify_pan")
    public String verify_pan;

    @SerializedName("identity_card")
    public String identity_card;

    @SerializedName("authorization_code")
    public String authorization_code;
}
