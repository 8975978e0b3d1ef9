package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * Captured signature file; length is a String, so parse it before use.
 */
@NoProguard
public class ResponseSignatureCapture {
    @JsonField("content")
    public String content;
    @JsonField("file_name")
    public String file_name;
    @JsonField("length")
    public String length;
    @JsonField("type")
    public String type;
}
