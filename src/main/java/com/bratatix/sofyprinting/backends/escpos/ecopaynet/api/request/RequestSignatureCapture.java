/*
 * Prompt for signature capture: a timeout, two text lines, text for the signing box, additional
 * data, and labels for the OK, additional-data and cancel buttons.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestSignatureCapture {
    /**
     * Boxed, so an unset timeout stays null rather than 0.
     */
    @SerializedName("timeout") public Integer timeout;

    @SerializedName("line_1") public String line_1;
    @SerializedName("line_2") public String line_2;
    @SerializedName("box_text") public String box_text;
    @SerializedName("additional_data") public String additional_data;

    @SerializedName("button_ok") public String button_ok;
    @SerializedName("button_additional_data") public String button_additional_data;
    @SerializedName("button_cancel") public String button_cancel;


}
