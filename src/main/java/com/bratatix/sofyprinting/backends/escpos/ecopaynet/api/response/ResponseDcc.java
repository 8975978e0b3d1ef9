package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseDcc {
    /**
     * The amount is text, so no parsing or rounding happens here.
     */
    @c_2("card_currency_amount") public String card_currency_amount;
    @c_2("conversion_text") public String conversion_text;
    @c_2("transaction_currency") public String transaction_currency;
}
