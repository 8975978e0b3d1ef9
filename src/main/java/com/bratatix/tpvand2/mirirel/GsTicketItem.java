package com.bratatix.tpvand2.mirirel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A ticket line with its net total and its modifiers. */
public class GsTicketItem extends GsTicketSubItem {
    @SerializedName("Type")
    public String type;
    @SerializedName("TotalLine")
    public double totalLine;
    @SerializedName("Subitems")
    public List<GsTicketSubItem> subitems = new ArrayList<>();
}
