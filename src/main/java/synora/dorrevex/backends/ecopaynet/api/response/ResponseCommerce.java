package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * Merchant and terminal details. Every field is a String, including currency code and terminal
 * numbers, so numeric use needs parsing and a null check.
 */
@NoProguard
public class ResponseCommerce {
    @JsonField("commerce_address")
    public String commerce_address;
    @JsonField("commerce_identity_number")
    public String commerce_identity_number;
    @JsonField("commerce_name")
    public String commerce_name;
    @JsonField("commerce_province")
    public String commerce_province;
    @JsonField("commerce_town")
    public String commerce_town;
    @JsonField("currency_code")
    public String currency_code;
    @JsonField("currency_name")
    public String currency_name;
    @JsonField("fuc_number")
    public String fuc_number;
    @JsonField("terminal_number")
    public String terminal_number;
    @JsonField("terminal_serial_number")
    public String terminal_serial_number;
}
