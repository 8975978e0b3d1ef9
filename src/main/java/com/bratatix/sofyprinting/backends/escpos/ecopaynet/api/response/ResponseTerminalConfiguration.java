/*
 * Terminal configuration section of a response. It holds version strings for the software,
 * terminal and keys, the application name and serial number, and the commerce name, number and
 * address.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTerminalConfiguration {
    @SerializedName("ecopaypos_version") public String ecopaypos_version;
    @SerializedName("terminal_version") public String terminal_version;
    @SerializedName("terminal_keys_version") public String terminal_keys_version;
    @SerializedName("terminal_application_name") public String terminal_application_name;
    /**
     * Same JSON key as ResponseCommerce.terminal_serial_number, though the two sit in separate
     * sections.
     */
    @SerializedName("terminal_serial_number") public String terminal_serial_number;
    @SerializedName("commerce_name") public String commerce_name;
    @SerializedName("commerce_number") public String commerce_number;
    @SerializedName("commerce_address") public String commerce_address;
}
