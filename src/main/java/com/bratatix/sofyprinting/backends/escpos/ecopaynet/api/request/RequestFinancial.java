/*
 * Financial section of a request, with every value, amount and date included, carried as a String.
 * Nothing here parses or range-checks them, so the caller supplies text in the format the receiver
 * expects.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestFinancial {
    @SerializedName("amount") public String amount;
    @SerializedName("reference") public String reference;
    @SerializedName("identity_card") public String identity_card;
    @SerializedName("date") public String date;
    @SerializedName("authorization_code") public String authorization_code;
    @SerializedName("operation_number") public String operation_number;
    @SerializedName("pin_box") public String pin_box;
    @SerializedName("verify_pan") public String verify_pan;
}
