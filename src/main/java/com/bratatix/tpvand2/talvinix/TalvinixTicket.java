package com.bratatix.tpvand2.talvinix;

import org.apache.commons.lang3.time.FastDateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A ticket: reference serie/number, opening and closing times, diners, table, zone and lines. */
public class TalvinixTicket {
    private static final FastDateFormat DATE_TIME = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss");

    public String reference;
    public String dateStart;
    public String date;
    public int pax;
    public String table;
    public String zone;
    public List<TalvinixTicketItem> lines = new ArrayList<>();

    public static String toDateBusiness(Date date) {
        return date == null ? "" : DATE_TIME.format(date);
    }
}
