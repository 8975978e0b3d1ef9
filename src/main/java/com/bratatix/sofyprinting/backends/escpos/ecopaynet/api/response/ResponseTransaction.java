/*
 * One entry of the transactions list in ResponseTransactions. It holds bank and commerce details,
 * the authorization, operation and transaction numbers, card data, the amount with its currency, a
 * datetime and denial details. Every field is a String, so numeric values need parsing by the
 * caller.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTransaction {
    @SerializedName("bank_name") public String bank_name;
    @SerializedName("commerce_name") public String commerce_name;
    @SerializedName("authorization_code") public String authorization_code;
    @SerializedName("type") public String type;
    /**
     * Unlike the other keys here, this key is camelCase readingType, not the reading_type used in
     * ResponseFinancial and ResponsePrivateCard. The annotation must match the input key exactly,
     * or the field stays null.
     */
    @SerializedName("readingType") public String readingType;
    @SerializedName("operation_number") public String operation_number;
    @SerializedName("reference") public String reference;
    @SerializedName("card_pan") public String card_pan;
    @SerializedName("amount") public String amount;
    @SerializedName("currency_code") public String currency_code;
    @SerializedName("currency_label") public String currency_label;
    /**
     * Text like the amount itself, so a caller must parse it before using it to place a decimal
     * point.
     */
    @SerializedName("currency_decimals") public String currency_decimals;
    @SerializedName("datetime") public String datetime;
    @SerializedName("transaction_number") public String transaction_number;
    @SerializedName("serial_number") public String serial_number;
    @SerializedName("commerce_number") public String commerce_number;
    @SerializedName("commerce_address") public String commerce_address;
    @SerializedName("card_aid") public String card_aid;
    @SerializedName("hash") public String hash;
    @SerializedName("card_aid_label") public String card_aid_label;
    @SerializedName("arc_code") public String arc_code;
    @SerializedName("card_sequence_number") public String card_sequence_number;
    @SerializedName("cvmr") public String cvmr;
    @SerializedName("denied_code") public String denied_code;
    @SerializedName("denied_description") public String denied_description;
}
