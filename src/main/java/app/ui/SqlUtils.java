package app.ui;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Builds MySQL literals and identifiers for SQL text. Strings are escaped the way MySQL reads
 * quoted literals (backslash escapes, as with the default sql_mode), identifiers are wrapped in
 * backticks, and a null value becomes NULL.
 */
public class SqlUtils {

    public static final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd");
    public static final FastDateFormat sqlDateFormat = dateFormat;
    public static final FastDateFormat timeFormat = FastDateFormat.getInstance("HH:mm:ss");
    public static final FastDateFormat dateTimeFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
    public static final FastDateFormat DATE_FORMAT = dateTimeFormat;

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Escapes a string for use inside a quoted literal, without adding the quotes.
     */
    public static String escape(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 8);
        appendEscaped(sb, value);
        return sb.toString();
    }

    private static void appendEscaped(StringBuilder sb, String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case 0: sb.append("\\0"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\u001a': sb.append("\\Z"); break;
                default: sb.append(c);
            }
        }
    }

    public static String quote(String value) {
        if (value == null) return "NULL";
        StringBuilder sb = new StringBuilder(value.length() + 10);
        appendString(sb, value);
        return sb.toString();
    }

    /**
     * Any other value is quoted through its text, so a number 5 gives '5'; a Date gives a
     * date-time literal.
     */
    public static String quote(Object value) {
        if (value instanceof Date) return formatDate((Date) value);
        return quote(value == null ? null : value.toString());
    }

    public static String quoteString(String value) {
        return quote(value);
    }

    public static String quoteValue(String value) {
        return quote(value);
    }

    /**
     * A null text gives the empty literal '' instead of NULL.
     */
    public static String nullToEmpty(String value) {
        return quote(value == null ? "" : value);
    }

    public static String quoteInt(Integer value) {
        return value == null ? "NULL" : value.toString();
    }

    public static String toSqlInt(Integer value) {
        return quoteInt(value);
    }

    /**
     * Numbers go unquoted, text is quoted, null is NULL.
     */
    public static String toSqlLiteral(Object value) {
        if (value instanceof Number) return value.toString();
        return quote(value);
    }

    /**
     * Plain decimal notation with a dot, never an exponent: 1.0E7 gives 10000000.
     */
    public static String formatNumber(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }

    public static String quoteName(String name) {
        return quoteIdentifier(name);
    }

    public static String formatIdentifier(String name) {
        return quoteIdentifier(name);
    }

    public static String escapeIdentifier(String name) {
        return quoteIdentifier(name);
    }

    /**
     * Date-time literal 'yyyy-MM-dd HH:mm:ss', or NULL.
     */
    public static String formatDate(Date date) {
        return date == null ? "NULL" : "'" + dateTimeFormat.format(date) + "'";
    }

    public static String quoteDate(Date date) {
        return formatDate(date);
    }

    public static String toSqlDate(Date date) {
        return formatDate(date);
    }

    public static String toSqlDate(String date) {
        return quote(date);
    }

    /**
     * Date-only literal 'yyyy-MM-dd', or NULL.
     */
    public static String dateLiteral(Date date) {
        return date == null ? "NULL" : "'" + dateFormat.format(date) + "'";
    }

    /**
     * The day of date with the given time, e.g. '2024-05-01 00:00:00'.
     */
    public static String dateTimeLiteral(Date date, String time) {
        return date == null ? "NULL" : quote(dateFormat.format(date) + " " + time);
    }

    public static String dateTimeValue(Date date, String time) {
        return dateTimeLiteral(date, time);
    }

    public static String toHexLiteral(byte[] data) {
        if (data == null) return "NULL";
        StringBuilder sb = new StringBuilder(data.length * 2 + 3);
        appendHex(sb, data);
        return sb.toString();
    }

    private static void appendHex(StringBuilder sb, byte[] data) {
        sb.append("X'");
        for (byte b : data) {
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        sb.append('\'');
    }

    public static void appendIdentifier(StringBuilder sb, String name) {
        sb.append(quoteIdentifier(name));
    }

    public static void appendString(StringBuilder sb, String value) {
        if (value == null) {
            sb.append("NULL");
            return;
        }
        sb.append('\'');
        appendEscaped(sb, value);
        sb.append('\'');
    }

    public static void appendValue(StringBuilder sb, String value) {
        appendString(sb, value);
    }

    public static void appendBytes(StringBuilder sb, byte[] data) {
        if (data == null) sb.append("NULL");
        else appendHex(sb, data);
    }
}
