package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * result, amount, date and time are Strings, so no success flag, number or timestamp is parsed
 * here.
 */
@NoProguard
public class ResponseDonations {
    @c_2("result") public String result;
    @c_2("amount") public String amount;
    @c_2("date") public String date;
    @c_2("time") public String time;
    @c_2("authorization_code") public String authorization_code;
    @c_2("denied_code") public String denied_code;
    @c_2("denied_description") public String denied_description;
    @c_2("bank_name") public String bank_name;
    @c_2("commerce_number") public String commerce_number;
    @c_2("operation_number") public String operation_number;
    @c_2("donation_entity") public String donation_entity;
}
