package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * One entry of a transaction list. Every field is a String, including amount and
 * currency_decimals, so any arithmetic needs parsing first.
 */
@NoProguard
public class ResponseTransaction {
    @JsonField("amount")
    public String amount;
    @JsonField("arc_code")
    public String arc_code;
    @JsonField("authorization_code")
    public String authorization_code;
    @JsonField("bank_name")
    public String bank_name;
    @JsonField("card_aid")
    public String card_aid;
    @JsonField("card_aid_label")
    public String card_aid_label;
    @JsonField("card_pan")
    public String card_pan;
    @JsonField("card_sequence_number")
    public String card_sequence_number;
    @JsonField("commerce_address")
    public String commerce_address;
    @JsonField("commerce_name")
    public String commerce_name;
    @JsonField("commerce_number")
    public String commerce_number;
    @JsonField("currency_code")
    public String currency_code;
    @JsonField("currency_decimals")
    public String currency_decimals;
    @JsonField("currency_label")
    public String currency_label;
    @JsonField("cvmr")
    public String cvmr;
    @JsonField("datetime")
    public String datetime;
    @JsonField("denied_code")
    public String denied_code;
    @JsonField("denied_description")
    public String denied_description;
    @JsonField("hash")
    public String hash;
    @JsonField("operation_number")
    public String operation_number;
    /**
     * This key is camelCase while the others use underscores; it is matched exactly as written.
     */
    @JsonField("readingType")
    public String readingType;
    @JsonField("reference")
    public String reference;
    @JsonField("serial_number")
    public String serial_number;
    @JsonField("transaction_number")
    public String transaction_number;
    @JsonField("type")
    public String type;
}
