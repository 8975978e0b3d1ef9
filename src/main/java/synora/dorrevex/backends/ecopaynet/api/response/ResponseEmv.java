package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * EMV card data. The PIN, signature and device-verification flags are Strings, not booleans, so
 * compare their text.
 */
@NoProguard
public class ResponseEmv {
    @JsonField("arc")
    public String arc;
    @JsonField("card_aid")
    public String card_aid;
    @JsonField("card_aid_label")
    public String card_aid_label;
    @JsonField("card_sequence_number")
    public String card_sequence_number;
    @JsonField("denied_text")
    public String denied_text;
    @JsonField("pin_requested")
    public String pin_requested;
    @JsonField("signature_required")
    public String signature_required;
    @JsonField("verified_by_device")
    public String verified_by_device;
}
