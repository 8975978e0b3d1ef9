package com.bratatix.tpvand2.mirirel;

import com.google.gson.annotations.SerializedName;

public class GsTicketPayment {
    @SerializedName("Method")
    public String method;
    @SerializedName("Amount")
    public double amount;
}
