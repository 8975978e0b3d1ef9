/*
 * Holds card_currency_amount, conversion_text and transaction_currency as strings, read from the
 * dcc key of Response. No amount is parsed or converted here.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseDcc {
    @SerializedName("card_currency_amount") public String card_currency_amount;
    @SerializedName("conversion_text") public String conversion_text;
    @SerializedName("transaction_currency") public String transaction_currency;
}
