package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * Header result and error fields, kept as text exactly as received.
 */
@NoProguard
public class ResponseHeader {
    @JsonField("error_code")
    public String error_code;
    @JsonField("error_message")
    public String error_message;
    @JsonField("operation")
    public String operation;
    @JsonField("result")
    public String result;
}
