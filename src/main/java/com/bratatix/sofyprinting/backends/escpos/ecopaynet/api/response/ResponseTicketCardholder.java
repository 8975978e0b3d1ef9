package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTicketCardholder {
    /**
     * The ticket is one String; its line width and layout are not checked here.
     */
    @c_2("ticket") public String ticket;
}
