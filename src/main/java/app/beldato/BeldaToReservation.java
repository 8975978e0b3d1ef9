package app.beldato;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A BeldaTo reservation as the API returns it (read with Gson): date "yyyy-MM-dd" with hour "HH:mm",
 * created "yyyy-MM-dd HH:mm", tables as comma-separated table numbers. Status -1 and -2 are
 * cancellations, 5 releases the tables, 1 and above are confirmed, 3 seated.
 */
public class BeldaToReservation {
    @SerializedName("id_reserv")
    private String id;
    private String date;
    private String hour;
    private int people;
    private String tables;
    private String commentary;
    private String notes;
    private int status;
    private String name;
    private String phone;
    private String email;
    private String created;

    private static Date parse(String pattern, String text) {
        try {
            return text == null ? null : new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getId() {
        return id;
    }

    /** The day and hour of the reservation; the day alone when there is no hour. */
    public Date getDate() {
        return hour == null || hour.isEmpty() ? parse("yyyy-MM-dd", date) : parse("yyyy-MM-dd HH:mm", date + " " + hour);
    }

    public Date getCreationDate() {
        return parse("yyyy-MM-dd HH:mm", created);
    }

    public int getPeople() {
        return people;
    }

    public String getTables() {
        return tables;
    }

    public String getCommentary() {
        return commentary;
    }

    public String getNotes() {
        return notes;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
