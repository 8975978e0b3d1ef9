/*
 * Commerce section of a response. It holds the name, identity number, address, town and province,
 * plus fuc_number, the terminal number and serial number, and the currency code and name.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseCommerce {
    @SerializedName("commerce_name") public String commerce_name;
    @SerializedName("commerce_identity_number") public String commerce_identity_number;
    @SerializedName("commerce_address") public String commerce_address;
    @SerializedName("commerce_town") public String commerce_town;
    @SerializedName("commerce_province") public String commerce_province;
    @SerializedName("fuc_number") public String fuc_number;
    @SerializedName("terminal_number") public String terminal_number;
    @SerializedName("terminal_serial_number") public String terminal_serial_number;
    /**
     * Code and name arrive as separate strings; nothing here maps one to the other.
     */
    @SerializedName("currency_code") public String currency_code;
    @SerializedName("currency_name") public String currency_name;
}
