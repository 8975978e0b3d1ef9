package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * Carries only the serial read from an NFC tag, as text.
 */
@NoProguard
public class ResponseNfcTag {
    @JsonField("serial")
    public String serial;
}
