package model;

import com.google.gson.annotations.SerializedName;

/** A table of the bookings service: its own id and the table number that the shop shows. */
public class TableInfo {
    @SerializedName("table_id")
    public String tableId;
    public String number;
}
