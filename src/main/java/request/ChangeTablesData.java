package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The tables (service table ids) a booking now sits at. */
public class ChangeTablesData {
    @SerializedName("booking_id")
    public String bookingId;
    public List<String> tables;
}
