package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import q3.c_2;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestOptions {
    /**
     * Boxed Integer so it can be left null; no column range is checked.
     */
    @c_2("ticket_columns") public Integer ticket_columns;
    @c_2("language") public String language;
    @c_2("copy_of_ticket") public String copy_of_ticket;
    @c_2("signature_capture") public String signature_capture;
    /**
     * Held as a String, not as a RequestSignatureCaptureOptions object.
     */
    @c_2("signature_capture_options") public String signature_capture_options;
    @c_2("donation") public String donation;
    @c_2("refund_type") public String refund_type;
}
