package com.bratatix.tpvand2.mirirel;

import com.google.gson.annotations.SerializedName;

/** A modifier of a ticket line: net unit price, quantity with decimal comma, tax amount. */
public class GsTicketSubItem {
    @SerializedName("PLU")
    public String PLU;
    @SerializedName("Name")
    public String name;
    @SerializedName("Quantity")
    public String quantity;
    @SerializedName("PricePLUNet")
    public double pricePLUNet;
    @SerializedName("Tax")
    public double tax;
    @SerializedName("Category")
    public String category;
    @SerializedName("Subcategory")
    public String subcategory;
}
