package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * Every value, amount included, is a String, so no numeric range, decimal places or date format is
 * enforced here.
 */
@NoProguard
public class RequestFinancial {
    @c_2("amount") public String amount;
    @c_2("reference") public String reference;
    @c_2("identity_card") public String identity_card;
    @c_2("date") public String date;
    @c_2("authorization_code") public String authorization_code;
    @c_2("operation_number") public String operation_number;
    @c_2("pin_box") public String pin_box;
    @c_2("verify_pan") public String verify_pan;
}
