package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import q3.c_2;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestSignatureCapture {
    /**
     * Boxed Integer so an unset timeout stays null rather than zero; no unit or range is enforced
     * here.
     */
    @c_2("timeout") public Integer timeout;

    @c_2("line_1") public String line_1;
    @c_2("line_2") public String line_2;
    @c_2("box_text") public String box_text;
    @c_2("additional_data") public String additional_data;

    @c_2("button_ok") public String button_ok;
    @c_2("button_additional_data") public String button_additional_data;
    @c_2("button_cancel") public String button_cancel;


}
