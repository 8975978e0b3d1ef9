package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import q3.c_2;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestNfcTagRead {
    /**
     * Integer, not int, so an unset timeout stays null rather than zero.
     */
    @c_2("timeout") public Integer timeout;

    @c_2("line_1") public String line_1;
    @c_2("line_2") public String line_2;
    @c_2("line_3") public String line_3;

    @c_2("button_cancel") public String button_cancel;
}
