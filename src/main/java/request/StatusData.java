package request;

import com.google.gson.annotations.SerializedName;

/** The new status of a booking (CANCELED, SEATED, ...). */
public class StatusData {
    @SerializedName("booking_id")
    public String bookingId;
    public String status;
}
