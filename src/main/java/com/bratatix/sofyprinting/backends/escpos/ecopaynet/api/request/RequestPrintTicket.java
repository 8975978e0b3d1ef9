/*
 * Ticket print job: a title, the ticket text, a separate copy text, and a list of images, each
 * given as a String.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestPrintTicket {
    @SerializedName("title") public String title;
    @SerializedName("ticket") public String ticket;
    @SerializedName("ticket_copy") public String ticket_copy;
    @SerializedName("images") public List<String> images;
}
