package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * Financial details of an operation. Amounts, balances and points are all unparsed Strings, so any
 * arithmetic needs explicit parsing and a null check.
 */
@NoProguard
public class ResponseFinancial {
    @JsonField("account_balance")
    public String account_balance;
    @JsonField("accounting_date")
    public String accounting_date;
    @JsonField("accounting_session")
    public String accounting_session;
    @JsonField("amount")
    public String amount;
    @JsonField("authorization_code")
    public String authorization_code;
    @JsonField("bank_csb")
    public String bank_csb;
    @JsonField("bank_identity_number")
    public String bank_identity_number;
    @JsonField("bank_name")
    public String bank_name;
    @JsonField("card_mark")
    public String card_mark;
    @JsonField("card_pan")
    public String card_pan;
    @JsonField("card_type")
    public String card_type;
    /**
     * Date and time arrive as two separate strings.
     */
    @JsonField("date")
    public String date;
    @JsonField("emv_transaction")
    public String emv_transaction;
    @JsonField("identity_card")
    public String identity_card;
    @JsonField("operation_number")
    public String operation_number;
    @JsonField("operation_type_label")
    public String operation_type_label;
    @JsonField("points_balance")
    public String points_balance;
    @JsonField("points_consumed")
    public String points_consumed;
    @JsonField("points_in_currency")
    public String points_in_currency;
    @JsonField("reading_type")
    public String reading_type;
    @JsonField("reference")
    public String reference;
    @JsonField("time")
    public String time;
}
