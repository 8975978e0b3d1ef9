/*
 * Private-card section of a response: service_code, card_bin, track_1, track_2, decimal_id and
 * reading_type. Each is kept as the raw string from the input.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponsePrivateCard {
    @SerializedName("service_code") public String service_code;
    @SerializedName("card_bin") public String card_bin;
    @SerializedName("track_1") public String track_1;
    @SerializedName("track_2") public String track_2;
    @SerializedName("decimal_id") public String decimal_id;
    /**
     * Same key as ResponseFinancial.reading_type.
     */
    @SerializedName("reading_type") public String reading_type;
}
