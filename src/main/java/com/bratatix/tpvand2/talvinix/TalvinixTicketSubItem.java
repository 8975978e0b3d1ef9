package com.bratatix.tpvand2.talvinix;

/** A modifier of a ticket line. taxIncluded is "true" or "false". */
public class TalvinixTicketSubItem {
    public String PLU;
    public String name;
    public String quantity;
    public double pricePLUNet;
    public int vatPercentage;
    public String taxIncluded;
    public double tax;
    public double fractionQty;
    public String fractionName;
    public int discountPercentage;
    public String category;
    public String subcategory;
}
