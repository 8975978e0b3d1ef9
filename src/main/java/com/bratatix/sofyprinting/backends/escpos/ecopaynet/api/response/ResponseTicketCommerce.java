package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTicketCommerce {
    /**
     * Same shape as ResponseTicketCardholder but a distinct type, so the two Response fields are
     * not interchangeable.
     */
    @c_2("ticket") public String ticket;
}
