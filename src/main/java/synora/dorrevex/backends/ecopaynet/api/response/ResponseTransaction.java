/*
 * Describes one transaction as Gson reads it from JSON, each public field matched to the key in
 * its annotation; it is also the element type of the list in ResponseTransactions. All values,
 * including amount and currency_decimals, are Strings, so turning amount into a number with its
 * decimals is left to callers.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTransaction {
    @SerializedName("amount")
    public String amount;
    @SerializedName("arc_code")
    public String arc_code;
    @SerializedName("authorization_code")
    public String authorization_code;
    @SerializedName("bank_name")
    public String bank_name;
    @SerializedName("card_aid")
    public String card_aid;
    @SerializedName("card_aid_label")
    public String card_aid_label;
    @SerializedName("card_pan")
    public String card_pan;
    @SerializedName("card_sequence_number")
    public String card_sequence_number;
    @SerializedName("commerce_address")
    public String commerce_address;
    @SerializedName("commerce_name")
    public String commerce_name;
    @SerializedName("commerce_number")
    public String commerce_number;
    @SerializedName("currency_code")
    public String currency_code;
    @SerializedName("currency_decimals")
    public String currency_decimals;
    @SerializedName("currency_label")
    public String currency_label;
    @SerializedName("cvmr")
    public String cvmr;
    @SerializedName("datetime")
    public String datetime;
    @SerializedName("denied_code")
    public String denied_code;
    @SerializedName("denied_description")
    public String denied_description;
    @SerializedName("hash")
    public String hash;
    @SerializedName("operation_number")
    public String operation_number;
    /**
     * readingType is the only camelCase key here, unlike reading_type in ResponseFinancial and
     * ResponsePrivateCard; the annotation must match the JSON exactly or the field stays null.
     */
    @SerializedName("readingType")
    public String readingType;
    @SerializedName("reference")
    public String reference;
    @SerializedName("serial_number")
    public String serial_number;
    @SerializedName("transaction_number")
    public String transaction_number;
    @SerializedName("type")
    public String type;
}
