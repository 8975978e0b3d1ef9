package app.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils2
{

	public static int getZoneOffset(Date date) {
		TimeZone tz =TimeZone.getDefault();
		Calendar calendar = GregorianCalendar.getInstance(tz);
		calendar.setTime(date);
		return tz.getOffset(calendar.getTimeInMillis());
	}

    public static int getFullYear(Date d) {
        return d.getYear() + 1900;
    }

    public static Date addMinutes(Date date, int amount) {
        return new Date(date.getTime() + amount * 60000L);
    }

    public static Date addDays(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, amount);
        return calendar.getTime();
    }
}
