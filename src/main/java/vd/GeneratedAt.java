package vd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** FechaHoraHusoGenRegistro: the generation instant with its offset, e.g. 2024-01-01T19:20:30+01:00. */
public class GeneratedAt {
    public final Date date;

    public GeneratedAt(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        f.setTimeZone(Xml.ZONE);
        return f.format(date);
    }
}
