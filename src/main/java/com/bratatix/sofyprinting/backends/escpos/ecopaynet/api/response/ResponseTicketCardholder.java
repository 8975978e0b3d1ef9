/*
 * Holds the cardholder ticket as one string under the ticket key.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTicketCardholder {
    @SerializedName("ticket") public String ticket;
}
