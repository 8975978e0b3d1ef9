/*
 * Donation section of a response, read from the donations key. It holds the result, amount, date
 * and time, the authorization or denied code and description, bank and commerce details, the
 * operation number and donation_entity.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseDonations {
    /**
     * Result is a free string that nothing here maps to success or failure. Denied fields stay
     * null when they are absent from the input.
     */
    @SerializedName("result") public String result;
    @SerializedName("amount") public String amount;
    @SerializedName("date") public String date;
    @SerializedName("time") public String time;
    @SerializedName("authorization_code") public String authorization_code;
    @SerializedName("denied_code") public String denied_code;
    @SerializedName("denied_description") public String denied_description;
    @SerializedName("bank_name") public String bank_name;
    @SerializedName("commerce_number") public String commerce_number;
    @SerializedName("operation_number") public String operation_number;
    @SerializedName("donation_entity") public String donation_entity;
}
