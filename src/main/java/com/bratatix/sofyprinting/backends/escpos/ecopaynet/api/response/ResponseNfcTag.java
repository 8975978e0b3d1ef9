package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseNfcTag {
    /**
     * serial is text, so its encoding and length are not checked here.
     */
    @c_2("serial") public String serial;
}
