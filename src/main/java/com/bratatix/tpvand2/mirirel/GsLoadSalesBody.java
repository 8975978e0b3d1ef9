package com.bratatix.tpvand2.mirirel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The sales of one closing of one terminal, as the stock service loads them. */
public class GsLoadSalesBody {
    @SerializedName("Terminal")
    public String terminal;
    @SerializedName("CodeTerminal")
    public String codeTerminal;
    @SerializedName("Tickets")
    public List<GsTicket> tickets = new ArrayList<>();
}
