package request;

import com.google.gson.annotations.SerializedName;

/** The booking whose number of lines is reported, and that number. */
public class LineCountData {
    @SerializedName("booking_id")
    public String bookingId;
    public LineCountPayload payload;
}
