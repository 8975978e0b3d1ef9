/*
 * Request-wide options, each bound to the JSON key in its annotation.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestOptions {
    /**
     * Integer rather than int, so an unset column count stays null. The other options are strings,
     * and signature_capture_options is typed as a String, not as RequestSignatureCaptureOptions.
     */
    @SerializedName("ticket_columns") public Integer ticket_columns;
    @SerializedName("language") public String language;
    @SerializedName("copy_of_ticket") public String copy_of_ticket;
    @SerializedName("signature_capture") public String signature_capture;
    @SerializedName("signature_capture_options") public String signature_capture_options;
    @SerializedName("donation") public String donation;
    @SerializedName("refund_type") public String refund_type;
}
