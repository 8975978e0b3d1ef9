/*
 * Filter for a transactions request: a terminal value and a date_max value, both passed through as
 * strings.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestTransactionsRequest {
    @SerializedName("terminal") public String terminal;
    @SerializedName("date_max") public String date_max;
}
