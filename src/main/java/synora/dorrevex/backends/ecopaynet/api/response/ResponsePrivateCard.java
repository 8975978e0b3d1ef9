package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * Data read from a private card, including both tracks as plain strings.
 */
@NoProguard
public class ResponsePrivateCard {
    @JsonField("card_bin")
    public String card_bin;
    @JsonField("decimal_id")
    public String decimal_id;
    @JsonField("reading_type")
    public String reading_type;
    @JsonField("service_code")
    public String service_code;
    @JsonField("track_1")
    public String track_1;
    @JsonField("track_2")
    public String track_2;
}
