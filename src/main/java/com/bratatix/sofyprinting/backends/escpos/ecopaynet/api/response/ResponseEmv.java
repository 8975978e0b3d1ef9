package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * verified_by_device, pin_requested and signature_required are Strings, not booleans, so callers
 * must compare text to test them.
 */
@NoProguard
public class ResponseEmv {
    @c_2("card_aid") public String card_aid;
    @c_2("card_aid_label") public String card_aid_label;
    @c_2("arc") public String arc;
    @c_2("verified_by_device") public String verified_by_device;
    @c_2("pin_requested") public String pin_requested;
    @c_2("signature_required") public String signature_required;
    @c_2("denied_text") public String denied_text;
    @c_2("card_sequence_number") public String card_sequence_number;
}
