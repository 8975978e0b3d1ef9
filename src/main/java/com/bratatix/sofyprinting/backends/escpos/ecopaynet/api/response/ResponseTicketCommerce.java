/*
 * Holds the commerce ticket as one string, shaped the same as ResponseTicketCardholder.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTicketCommerce {
    @SerializedName("ticket") public String ticket;
}
