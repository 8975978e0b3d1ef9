/*
 * Receives terminal and merchant configuration from JSON through Gson, each field bound to its
 * annotated key. Version values and the serial number stay plain strings with no parsing or checks
 * here, and any key absent from the JSON leaves its field null.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTerminalConfiguration {
    @SerializedName("commerce_address")
    public String commerce_address;
    @SerializedName("commerce_name")
    public String commerce_name;
    @SerializedName("commerce_number")
    public String commerce_number;
    @SerializedName("ecopaypos_version")
    public String ecopaypos_version;
    @SerializedName("terminal_application_name")
    public String terminal_application_name;
    @SerializedName("terminal_keys_version")
    public String terminal_keys_version;
    @SerializedName("terminal_serial_number")
    public String terminal_serial_number;
    @SerializedName("terminal_version")
    public String terminal_version;
}
