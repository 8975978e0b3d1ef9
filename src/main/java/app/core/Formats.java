/*
 * Formats money and dates as text: amounts are rounded to two decimals and written with the
 * default locale's decimal separator, and dates use one shared day/month/year hour:minute:second
 * pattern.
 */
package app.core;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

import app.util.RoundUtils;

import org.apache.commons.lang3.time.FastDateFormat;

public class Formats {

	/**
	 * FastDateFormat instances are thread-safe, so one static instance can be shared by every
	 * caller.
	 */
	private static final FastDateFormat dateTimeFormat = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss");
	private static final FastDateFormat shortDateTimeFormat = FastDateFormat.getInstance("dd/MM/yyyy HH:mm");
	private static final FastDateFormat shortYearDateTimeFormat = FastDateFormat.getInstance("dd/MM/yy HH:mm:ss");
	private static final FastDateFormat shortYearShortDateTimeFormat = FastDateFormat.getInstance("dd/MM/yy HH:mm");		
	private static final DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(Locale.getDefault());


	/**
	 * Rounds to two decimals with RoundUtils first, then prints exactly two fraction digits with
	 * no grouping, so 1234.5 becomes 1234.50 with the locale's decimal mark.
	 */
	public static String formatMoney(double dValue) {
		
		dValue = RoundUtils.roundTo(dValue, 2);
		// A new DecimalFormat is built on each call because DecimalFormat is not thread-safe.
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setDecimalFormatSymbols(decimalSymbols);
		decimalFormat.setMinimumFractionDigits(2);
		decimalFormat.setMaximumFractionDigits(2);
		decimalFormat.setMinimumIntegerDigits(1);
		decimalFormat.setGroupingUsed(false);
		return decimalFormat.format(dValue);
		
	}

	
	/**
	 * Passes kind 0, so the output is the same full pattern as formatDateTime.
	 */
	public static String formatDate(Date date) {
		return formatDateTime(date, 0);
	}
	

	public static String formatDateTime(Date date, int kind) {

		// kind no se usa: siempre formato completo dd/MM/yyyy HH:mm:ss
		return dateTimeFormat.format(date);

	}


}
