package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * All values are Strings with no format checks. currency_code and currency_name are separate
 * fields, and nothing here keeps them consistent.
 */
@NoProguard
public class ResponseCommerce {
    @c_2("commerce_name") public String commerce_name;
    @c_2("commerce_identity_number") public String commerce_identity_number;
    @c_2("commerce_address") public String commerce_address;
    @c_2("commerce_town") public String commerce_town;
    @c_2("commerce_province") public String commerce_province;
    @c_2("fuc_number") public String fuc_number;
    @c_2("terminal_number") public String terminal_number;
    @c_2("terminal_serial_number") public String terminal_serial_number;
    @c_2("currency_code") public String currency_code;
    @c_2("currency_name") public String currency_name;
}
