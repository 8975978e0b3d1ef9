package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import java.util.List;

import q3.c_2;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestPrintTicket {
    @c_2("title") public String title;
    @c_2("ticket") public String ticket;
    @c_2("ticket_copy") public String ticket_copy;
    /**
     * images may be null or empty; the format of each element is not checked here.
     */
    @c_2("images") public List<String> images;
}
