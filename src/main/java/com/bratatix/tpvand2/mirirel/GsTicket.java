package com.bratatix.tpvand2.mirirel;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.time.FastDateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A ticket: its number, when it was closed, diners, payments and lines. */
public class GsTicket {
    private static final FastDateFormat DATE = FastDateFormat.getInstance("yyyy-MM-dd");
    private static final FastDateFormat HOUR = FastDateFormat.getInstance("HH:mm:ss");

    @SerializedName("NumberTicket")
    public String numberTicket;
    @SerializedName("Date")
    public String date;
    @SerializedName("Hour")
    public String hour;
    @SerializedName("DateBusiness")
    public String dateBusiness;
    @SerializedName("NumbersDiners")
    public int numbersDiners;
    @SerializedName("Discount")
    public double discount;
    @SerializedName("Department")
    public String department;
    @SerializedName("CodeDepartment")
    public String codeDepartment;
    @SerializedName("PaymentMethods")
    public List<GsTicketPayment> paymentMethods = new ArrayList<>();
    @SerializedName("Items")
    public List<GsTicketItem> items = new ArrayList<>();

    public static String toDate(Date date) {
        return date == null ? "" : DATE.format(date);
    }

    public static String toHour(Date date) {
        return date == null ? "" : HOUR.format(date);
    }

    /** The day the sale counts for: the calendar day of the closing time. */
    public static String toDateBusiness(Date date) {
        return toDate(date);
    }
}
