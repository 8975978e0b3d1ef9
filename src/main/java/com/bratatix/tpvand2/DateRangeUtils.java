package com.bratatix.tpvand2;

import java.util.Calendar;
import java.util.Date;

/** Date ranges of the report filters: weeks run Monday to Sunday; an end is the last day at 00:00. */
class DateRangeUtils {

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	private static Date add(Date date, int field, int amount) {
		Calendar c = calendar(date);
		c.add(field, amount);
		return c.getTime();
	}

	static Date addDays(Date date, int n) { return add(date, Calendar.DAY_OF_MONTH, n); }
	static Date addWeeks(Date date, int n) { return add(date, Calendar.WEEK_OF_YEAR, n); }
	static Date addMonths(Date date, int n) { return add(date, Calendar.MONTH, n); }
	static Date addYears(Date date, int n) { return add(date, Calendar.YEAR, n); }

	static Date startOfWeek(Date date) {
		Calendar c = calendar(date);
		int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -fromMonday);
		return c.getTime();
	}

	static Date endOfWeek(Date date) { return addDays(startOfWeek(date), 6); }

	static Date startOfMonth(Date date) {
		Calendar c = calendar(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}

	static Date endOfMonth(Date date) {
		Calendar c = calendar(date);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}

	static Date startOfYear(Date date) {
		Calendar c = calendar(date);
		c.set(Calendar.DAY_OF_YEAR, 1);
		return c.getTime();
	}

	static Date endOfYear(Date date) {
		Calendar c = calendar(date);
		c.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR));
		return c.getTime();
	}
}
