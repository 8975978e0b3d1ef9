package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import q3.c_2;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestParagraph {
    @c_2("align") public String align;
    /**
     * Boxed so size may stay null; align and style are unchecked Strings.
     */
    @c_2("size") public Integer size;
    @c_2("style") public String style;
    @c_2("text") public String text;
}
