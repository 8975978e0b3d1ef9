package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * Terminal and software configuration reported by the device. Version fields are free text, not
 * numbers.
 */
@NoProguard
public class ResponseTerminalConfiguration {
    @JsonField("commerce_address")
    public String commerce_address;
    @JsonField("commerce_name")
    public String commerce_name;
    @JsonField("commerce_number")
    public String commerce_number;
    @JsonField("ecopaypos_version")
    public String ecopaypos_version;
    @JsonField("terminal_application_name")
    public String terminal_application_name;
    @JsonField("terminal_keys_version")
    public String terminal_keys_version;
    @JsonField("terminal_serial_number")
    public String terminal_serial_number;
    @JsonField("terminal_version")
    public String terminal_version;
}
