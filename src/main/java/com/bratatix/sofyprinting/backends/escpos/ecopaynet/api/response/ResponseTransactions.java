/*
 * List of ResponseTransaction entries with a separate count value, read from the transactions key
 * of Response.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTransactions {
    /**
     * Boxed, so a missing count stays null; it is not derived from the list size.
     */
    @SerializedName("count") public Integer count;
    @SerializedName("transactions") public List<ResponseTransaction> transactions;
}
