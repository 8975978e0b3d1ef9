package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * Wraps one capture-result value, matched by the "value" key.
 */
@NoProguard
public class ResponseCaptureResult {
    @JsonField("value")
    public String value;
}
