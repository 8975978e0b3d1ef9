package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A walk-in: a booking made at the table, with a provisional id that the service replaces. */
public class WalkInRequest {
    @SerializedName("booking_id")
    public String bookingId;
    public List<String> tables;
    public int guests;
}
