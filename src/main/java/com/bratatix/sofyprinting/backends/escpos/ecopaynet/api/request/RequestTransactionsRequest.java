package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import q3.c_2;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestTransactionsRequest {
    @c_2("terminal") public String terminal;
    /**
     * date_max is a String, so its date format is not validated here.
     */
    @c_2("date_max") public String date_max;
}
