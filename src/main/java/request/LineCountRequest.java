package request;

/** Body of a bookings API call: the booking it is about, under "booking". */
public class LineCountRequest {
    public LineCountData booking;
}
