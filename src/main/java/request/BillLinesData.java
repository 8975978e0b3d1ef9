package request;

import com.google.gson.annotations.SerializedName;

/** The bill total of a booking, in hundredths. */
public class BillLinesData {
    @SerializedName("booking_id")
    public String bookingId;
    public int amount;
}
