/*
 * Gson reads the card details of a reply into these strings. pin_requested, signature_required and
 * verified_by_device are kept as text rather than booleans, so callers compare string values and
 * must allow for null when a key is absent.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseEmv {
    @SerializedName("arc")
    public String arc;
    @SerializedName("card_aid")
    public String card_aid;
    @SerializedName("card_aid_label")
    public String card_aid_label;
    @SerializedName("card_sequence_number")
    public String card_sequence_number;
    @SerializedName("denied_text")
    public String denied_text;
    @SerializedName("pin_requested")
    public String pin_requested;
    @SerializedName("signature_required")
    public String signature_required;
    @SerializedName("verified_by_device")
    public String verified_by_device;
}
