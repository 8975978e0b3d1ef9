package db;

import org.apache.commons.dbutils.BasicRowProcessor;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads scrollable result sets: values that keep SQL NULL as null, row counts that leave the
 * cursor where it was, searches that leave the cursor on the row found, and copies into maps.
 */
public class ResultSetUtils {

    // ---- values ----

    public static Integer getNullableInt(ResultSet rs, String column) throws SQLException {
        int value = rs.getInt(column);
        return rs.wasNull() ? null : value;
    }

    public static Integer readInteger(ResultSet rs, String column) throws SQLException {
        return getNullableInt(rs, column);
    }

    /**
     * NULL reads as 0.
     */
    public static int getInteger(ResultSet rs, String column) throws SQLException {
        return rs.getInt(column);
    }

    public static Long getLong(ResultSet rs, int column) throws SQLException {
        long value = rs.getLong(column);
        return rs.wasNull() ? null : value;
    }

    public static Double getNullableDouble(ResultSet rs, String column) throws SQLException {
        double value = rs.getDouble(column);
        return rs.wasNull() ? null : value;
    }

    public static Double readDouble(ResultSet rs, String column) throws SQLException {
        return getNullableDouble(rs, column);
    }

    public static Boolean getNullableBoolean(ResultSet rs, String column) throws SQLException {
        boolean value = rs.getBoolean(column);
        return rs.wasNull() ? null : value;
    }

    /**
     * Date and time of a column as a java.util.Date, or null.
     */
    public static Date getDate(ResultSet rs, String column) throws SQLException {
        Timestamp value = rs.getTimestamp(column);
        return value == null ? null : new Date(value.getTime());
    }

    public static Date getNullableDate(ResultSet rs, String column) throws SQLException {
        return getDate(rs, column);
    }

    public static Date readDate(ResultSet rs, String column) throws SQLException {
        return getDate(rs, column);
    }

    public static Date getTimestamp(ResultSet rs, String column) throws SQLException {
        return getDate(rs, column);
    }

    /**
     * Like getDate, but a value the driver can't read as a date (MySQL's zero date
     * 0000-00-00 with zeroDateTimeBehavior=exception) gives null instead of an error.
     */
    public static Date getDateSafe(ResultSet rs, String column) throws SQLException {
        try {
            return getDate(rs, column);
        } catch (SQLException e) {
            if (rs.isClosed()) throw e;
            return null;
        }
    }

    // ---- cursor ----

    /**
     * True when the cursor is on no row: after the last, before the first, or the set is empty.
     */
    public static boolean isEnd(ResultSet rs) throws SQLException {
        return rs.isAfterLast() || rs.getRow() == 0;
    }

    public static boolean isAfterLast(ResultSet rs) throws SQLException {
        return isEnd(rs);
    }

    public static boolean isExhausted(ResultSet rs) throws SQLException {
        return isEnd(rs);
    }

    /**
     * Number of rows; the cursor goes back to the row it was on.
     */
    public static int countRows(ResultSet rs) throws SQLException {
        int row = rs.getRow();
        boolean afterLast = row == 0 && rs.isAfterLast();
        int count = rs.last() ? rs.getRow() : 0;
        if (row > 0) rs.absolute(row);
        else if (afterLast) rs.afterLast();
        else rs.beforeFirst();
        return count;
    }

    public static int rowCount(ResultSet rs) throws SQLException {
        return countRows(rs);
    }

    public static int getRowCount(ResultSet rs) throws SQLException {
        return countRows(rs);
    }

    public static boolean isEmpty(ResultSet rs) throws SQLException {
        return countRows(rs) == 0;
    }

    private static boolean matches(ResultSet rs, String column, Object value) throws SQLException {
        Object actual = rs.getObject(column);
        if (value == null || actual == null) return value == null && actual == null;
        if (value instanceof Number && actual instanceof Number) {
            return ((Number) value).doubleValue() == ((Number) actual).doubleValue();
        }
        return value.toString().equals(rs.getString(column));
    }

    /**
     * Moves to the first row whose column equals value (null matches NULL; a number matches
     * numerically, anything else by its text). Returns false, with the cursor after the last
     * row, when no row matches.
     */
    public static boolean seek(ResultSet rs, String column, Object value) throws SQLException {
        rs.beforeFirst();
        while (rs.next()) {
            if (matches(rs, column, value)) return true;
        }
        return false;
    }

    /**
     * Moves to the first row matching both column/value pairs.
     */
    public static boolean seek(ResultSet rs, String column1, Object value1, String column2, Object value2) throws SQLException {
        rs.beforeFirst();
        while (rs.next()) {
            if (matches(rs, column1, value1) && matches(rs, column2, value2)) return true;
        }
        return false;
    }

    public static boolean seekTo(ResultSet rs, String column, Object value) throws SQLException {
        return seek(rs, column, value);
    }

    public static boolean seekToInt(ResultSet rs, String column, Integer value) throws SQLException {
        return seek(rs, column, value);
    }

    public static boolean seekRow(ResultSet rs, String column, Object value) throws SQLException {
        return seek(rs, column, value);
    }

    public static boolean seekRecord(ResultSet rs, String column, Object value) throws SQLException {
        return seek(rs, column, value);
    }

    public static boolean seekRecordByString(ResultSet rs, String column, String value) throws SQLException {
        return seek(rs, column, value);
    }

    public static boolean find(ResultSet rs, String column, Object value) throws SQLException {
        return seek(rs, column, value);
    }

    public static boolean findInt(ResultSet rs, String column, Integer value) throws SQLException {
        return seek(rs, column, value);
    }

    public static boolean findRowByInt(ResultSet rs, String column, Integer value) throws SQLException {
        return seek(rs, column, value);
    }

    public static boolean findRowByString(ResultSet rs, String column, String value) throws SQLException {
        return seek(rs, column, value);
    }

    public static boolean moveTo(ResultSet rs, String column, Object value) throws SQLException {
        return seek(rs, column, value);
    }

    public static boolean moveToRow(ResultSet rs, String column, Object value) throws SQLException {
        return seek(rs, column, value);
    }

    public static boolean hasRowWith(ResultSet rs, String column, Object value) throws SQLException {
        return seek(rs, column, value);
    }

    public static boolean findPair(ResultSet rs, String column1, Object value1, String column2, Object value2) throws SQLException {
        return seek(rs, column1, value1, column2, value2);
    }

    public static boolean rowMatches(ResultSet rs, String column1, Object value1, String column2, Object value2) throws SQLException {
        return seek(rs, column1, value1, column2, value2);
    }

    // ---- copies ----

    /**
     * The current row as column label to value, in column order. Values are read as text.
     */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> toMap(ResultSet rs) throws SQLException {
        return (Map<String, V>) readRow(rs, rs.getMetaData());
    }

    private static Map<String, Object> readRow(ResultSet rs, ResultSetMetaData meta) throws SQLException {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            row.put(meta.getColumnLabel(i), rs.getString(i));
        }
        return row;
    }

    private static List<Map<String, Object>> readRows(ResultSet rs) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        ResultSetMetaData meta = rs.getMetaData();
        rs.beforeFirst();
        while (rs.next()) {
            rows.add(readRow(rs, meta));
        }
        return rows;
    }

    /**
     * Every row, from the first, with values read as text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <V> List<Map<String, V>> toMapList(ResultSet rs) throws SQLException {
        return (List) readRows(rs);
    }

    public static List<Map<String, String>> toList(ResultSet rs) throws SQLException {
        return toMapList(rs);
    }

    /**
     * Every row, from the first, with values as the driver's objects (Integer, Date, byte[]...),
     * in dbutils' row maps: their keys match a column whatever its case, as the callers name it.
     */
    public static List<Map<String, Object>> toMaps(ResultSet rs) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        rs.beforeFirst();
        while (rs.next()) rows.add(new BasicRowProcessor().toMap(rs));
        return rows;
    }

    /**
     * Every row as one tab-separated line, after a line of column labels.
     */
    public static String toText(ResultSet rs) throws SQLException {
        StringBuilder sb = new StringBuilder();
        ResultSetMetaData meta = rs.getMetaData();
        int columns = meta.getColumnCount();
        for (int i = 1; i <= columns; i++) {
            sb.append(i > 1 ? "\t" : "").append(meta.getColumnLabel(i));
        }
        sb.append('\n');
        while (rs.next()) {
            for (int i = 1; i <= columns; i++) {
                sb.append(i > 1 ? "\t" : "").append(rs.getString(i));
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
