package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * Versions and commerce details are plain Strings, and no version comparison happens here. The
 * commerce fields overlap ResponseCommerce but belong to a separate object.
 */
@NoProguard
public class ResponseTerminalConfiguration {
    @c_2("ecopaypos_version") public String ecopaypos_version;
    @c_2("terminal_version") public String terminal_version;
    @c_2("terminal_keys_version") public String terminal_keys_version;
    @c_2("terminal_application_name") public String terminal_application_name;
    @c_2("terminal_serial_number") public String terminal_serial_number;
    @c_2("commerce_name") public String commerce_name;
    @c_2("commerce_number") public String commerce_number;
    @c_2("commerce_address") public String commerce_address;
}
