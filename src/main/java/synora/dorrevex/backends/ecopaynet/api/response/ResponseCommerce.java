/*
 * Holds merchant and terminal details copied by Gson from a JSON object, each public field matched
 * to the key named in its annotation. Every field is a String, so codes such as currency_code or
 * terminal_number arrive as text, and a key missing from the JSON leaves its field null for
 * callers to check.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseCommerce {
    @SerializedName("commerce_address")
    public String commerce_address;
    @SerializedName("commerce_identity_number")
    public String commerce_identity_number;
    @SerializedName("commerce_name")
    public String commerce_name;
    @SerializedName("commerce_province")
    public String commerce_province;
    @SerializedName("commerce_town")
    public String commerce_town;
    @SerializedName("currency_code")
    public String currency_code;
    @SerializedName("currency_name")
    public String currency_name;
    @SerializedName("fuc_number")
    public String fuc_number;
    @SerializedName("terminal_number")
    public String terminal_number;
    @SerializedName("terminal_serial_number")
    public String terminal_serial_number;
}
