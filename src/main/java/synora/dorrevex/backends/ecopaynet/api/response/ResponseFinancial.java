/*
 * Collects the financial details of a card operation as Gson parses them from JSON, each public
 * field bound to the snake_case key in its annotation. Amounts, balances and point counts are all
 * Strings, so nothing here validates or converts them, and any key missing from the reply leaves
 * its field null.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseFinancial {
    @SerializedName("account_balance")
    public String account_balance;
    @SerializedName("accounting_date")
    public String accounting_date;
    @SerializedName("accounting_session")
    public String accounting_session;
    @SerializedName("amount")
    public String amount;
    @SerializedName("authorization_code")
    public String authorization_code;
    @SerializedName("bank_csb")
    public String bank_csb;
    @SerializedName("bank_identity_number")
    public String bank_identity_number;
    @SerializedName("bank_name")
    public String bank_name;
    @SerializedName("card_mark")
    public String card_mark;
    @SerializedName("card_pan")
    public String card_pan;
    @SerializedName("card_type")
    public String card_type;
    @SerializedName("date")
    public String date;
    @SerializedName("emv_transaction")
    public String emv_transaction;
    @SerializedName("identity_card")
    public String identity_card;
    @SerializedName("operation_number")
    public String operation_number;
    @SerializedName("operation_type_label")
    public String operation_type_label;
    /**
     * The three points fields arrive as independent strings and nothing here derives one from
     * another, so a caller relating points_consumed to points_balance has to parse both itself.
     */
    @SerializedName("points_balance")
    public String points_balance;
    @SerializedName("points_consumed")
    public String points_consumed;
    @SerializedName("points_in_currency")
    public String points_in_currency;
    @SerializedName("reading_type")
    public String reading_type;
    @SerializedName("reference")
    public String reference;
    @SerializedName("time")
    public String time;
}
