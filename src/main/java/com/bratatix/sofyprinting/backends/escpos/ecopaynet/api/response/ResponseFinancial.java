/*
 * Financial section of a response, read from the financial key. It holds the amount, reference,
 * date and time, authorization and operation numbers, bank fields, balances and points, accounting
 * date and session, and card details. Every field is a String, so amounts, dates and balances need
 * parsing by the caller. Any key missing from the input leaves its field null.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseFinancial {
    /**
     * Same key as RequestFinancial.amount, but this object is only filled from the response side.
     */
    @SerializedName("amount") public String amount;
    @SerializedName("reference") public String reference;
    @SerializedName("identity_card") public String identity_card;
    @SerializedName("date") public String date;
    @SerializedName("time") public String time;
    @SerializedName("authorization_code") public String authorization_code;
    @SerializedName("bank_name") public String bank_name;
    @SerializedName("bank_identity_number") public String bank_identity_number;
    @SerializedName("operation_number") public String operation_number;
    /**
     * Balance and points values come as text; nothing here converts them to numbers.
     */
    @SerializedName("account_balance") public String account_balance;
    @SerializedName("points_balance") public String points_balance;
    @SerializedName("points_consumed") public String points_consumed;
    @SerializedName("points_in_currency") public String points_in_currency;
    @SerializedName("accounting_date") public String accounting_date;
    @SerializedName("accounting_session") public String accounting_session;
    @SerializedName("bank_csb") public String bank_csb;
    @SerializedName("operation_type_label") public String operation_type_label;
    @SerializedName("card_type") public String card_type;
    @SerializedName("card_mark") public String card_mark;
    @SerializedName("emv_transaction") public String emv_transaction;
    /**
     * Kept exactly as read; this class does no formatting of the value.
     */
    @SerializedName("card_pan") public String card_pan;
    @SerializedName("reading_type") public String reading_type;
}
