package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseSignatureCapture {
    @c_2("type") public String type;
    @c_2("file_name") public String file_name;
    @c_2("content") public String content;
    /**
     * length is a String and is not checked against content.
     */
    @c_2("length") public String length;
}
