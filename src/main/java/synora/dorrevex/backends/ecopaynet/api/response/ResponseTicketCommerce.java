package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * Commerce ticket text, delivered as one string under "ticket".
 */
@NoProguard
public class ResponseTicketCommerce {
    @JsonField("ticket")
    public String ticket;
}
