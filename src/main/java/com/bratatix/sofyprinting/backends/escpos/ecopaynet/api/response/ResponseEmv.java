/*
 * Card application fields read from the emv key of Response, each kept as a string.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseEmv {
    @SerializedName("card_aid") public String card_aid;
    @SerializedName("card_aid_label") public String card_aid_label;
    @SerializedName("arc") public String arc;
    /**
     * verified_by_device, pin_requested and signature_required are strings, not booleans, so
     * callers compare their text themselves.
     */
    @SerializedName("verified_by_device") public String verified_by_device;
    @SerializedName("pin_requested") public String pin_requested;
    @SerializedName("signature_required") public String signature_required;
    @SerializedName("denied_text") public String denied_text;
    @SerializedName("card_sequence_number") public String card_sequence_number;
}
