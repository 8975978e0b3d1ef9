package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A booking of the Zalvenia bookings API, read with Gson. status is one of PENDING, CONFIRMED,
 * SEATED, ATTENDED, ACCOUNT_PAID, CANCELED, DELETED, DECLINED_BY_MERCHANT; occasion a code
 * ("1" to "6", "100" for another one).
 */
public class Booking {
    @SerializedName("booking_id")
    public String beldaToId;
    public String status;
    public List<TableInfo> tables;
    public String occasion;
    public String request;
    public boolean allergies;
    public String allergyDetails;
    public int highChairs;
    public int babySeats;
    public boolean accessibleTable;
    public String clientNotes;
    public String internalNotes;
}
