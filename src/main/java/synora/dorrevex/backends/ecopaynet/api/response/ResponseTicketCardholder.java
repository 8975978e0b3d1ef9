package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * Cardholder ticket text, delivered as one string under "ticket".
 */
@NoProguard
public class ResponseTicketCardholder {
    @JsonField("ticket")
    public String ticket;
}
