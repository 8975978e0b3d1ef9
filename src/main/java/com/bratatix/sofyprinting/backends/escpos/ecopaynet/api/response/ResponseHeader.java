package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * result and error_code are Strings; any success check is a text comparison.
 */
@NoProguard
public class ResponseHeader {
    @c_2("operation") public String operation;
    @c_2("result") public String result;
    @c_2("error_code") public String error_code;
    @c_2("error_message") public String error_message;

}
